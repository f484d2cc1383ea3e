package com.amazon.audioplayer.mediabrowserservice.communication;

import com.amazon.alexaclientsdk.avscommon.avs.CapabilityTag;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ContextManagerInterface;

/**
 * A proxy for the interaction with the sdk exposed {@link ContextManagerInterface}.
 *
 * State reported through this interface is forwarded to the {@link RambsSimAdapter} once one has been set.
 */
public class RambsContextManagerProxy extends ContextManagerInterface {

    RambsSimAdapter rambsSimAdapter;
    // The capability tag is cached in case it is provided before the RambsSimAdapter has been set
    CapabilityTag cachedCapabilityTag;

    public void setRambsSimAdapter(RambsSimAdapter rambsSimAdapter) throws IllegalStateException {
        // The adapter can be set only once; a second call throws even if the same instance is
        // passed.
        if (this.rambsSimAdapter != null) {
            throw new IllegalStateException("Called setRambsSimAdapter when non-null RambsSimAdapter has already been set.");
        }
        this.rambsSimAdapter = rambsSimAdapter;

        // If we have cached the capability tag before the RambsSimAdapter has been initialized, pass the capabilityTag to the RambsSimAdapter
        if (cachedCapabilityTag != null) {
            this.rambsSimAdapter.setCapabilityTag(cachedCapabilityTag);
        }
    }

    @Override
    public void setStateProvider(CapabilityTag stateProviderName, long alexaStateChangeCause) {
        // The tag is cached only when no adapter is set yet; a later tag overwrites an earlier
        // cached one.
        if (rambsSimAdapter != null) {
            rambsSimAdapter.setCapabilityTag(stateProviderName);
        } else {
            cachedCapabilityTag = stateProviderName;
        }
    }

    @Override
    public SetStateResult setState(CapabilityTag stateProviderName, String state, StateRefreshPolicy stateRefreshPolicy, int contextId) {
        // SUCCESS is returned even when no adapter is set and the state is discarded.
        if (rambsSimAdapter != null) {
            rambsSimAdapter.updateStateWithToken(state, contextId);
        }
        return SetStateResult.SUCCESS;
    }

    @Override
    public void reportStateChange(CapabilityTag stateProviderName, String state, AlexaStateChangeCauseType cause) {
        if (rambsSimAdapter != null) {
            rambsSimAdapter.updateState(state);
        }
    }

    @Override
    public void provideStateResponse(CapabilityTag stateProviderName, String state, int contextId) {
        if (rambsSimAdapter != null) {
            rambsSimAdapter.updateStateWithToken(state, contextId);
        }
    }

    @Override
    public void provideStateUnavailableResponse(CapabilityTag stateProviderName, int contextId, boolean allowedReceipt) {
        if (rambsSimAdapter != null) {
            rambsSimAdapter.handleStateUnavailable(contextId);
        }
    }
}
