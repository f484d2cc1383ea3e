/*
 * Satisfies the SDK's context-manager contract with methods that do nothing, so state set or
 * reported through it is dropped and no state request is ever answered.
 */
package com.amazon.spotify.mediabrowserservice;

import com.amazon.alexaclientsdk.avscommon.avs.CapabilityTag;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ContextManagerInterface;

/**
 * Context manager that ignores all state updates and requests.
 */
public class SpotifyContextManager extends ContextManagerInterface {

    /**
     * Returns null rather than any SetStateResult value, so a caller that reads the result must
     * handle null.
     */
    @Override
    public ContextManagerInterface.SetStateResult setState(CapabilityTag stateProviderName,
                                                           String jsonState,
                                                           ContextManagerInterface.StateRefreshPolicy stateRefreshPolicy,
                                                           int stateRequestToken) {
        return null;
    }

    @Override
    public void provideStateResponse(CapabilityTag stateProviderName,
                                     String jsonState,
                                     int stateRequestToken) {

    }

    @Override
    public void provideStateUnavailableResponse(CapabilityTag capabilityTag,
                                                int stateRequestToken,
                                                boolean isOptionalState) {

    }

    /**
     * Like the other overrides, this discards the change and its cause without logging anything.
     */
    @Override
    public void reportStateChange(CapabilityTag stateProviderName,
                                  String jsonState,
                                  AlexaStateChangeCauseType alexaStateChangeCauseType) {

    }
}
