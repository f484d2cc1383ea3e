package com.amazon.alexaclientsdk.avscommon.sdkinterfaces;

import com.amazon.alexaclientsdk.avscommon.avs.CapabilityTag;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Collects the context states of capability agents. Native agents report their states through
 * it; subclasses decide where the states go.
 */
public abstract class ContextManagerInterface extends PlatformInterface {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    /** Outcome of setState. */
    public enum SetStateResult {
        /**
         * The only result here; setState implementations have nothing else to return.
         */
        SUCCESS
    }

    /** When a state provider must be asked again for its state. Values come from native code. */
    public enum StateRefreshPolicy {
    }

    /** What caused a reported state change. Values come from native code. */
    public enum AlexaStateChangeCauseType {
    }

    /**
     * Creates the native peer through which native code calls this object.
     */
    public ContextManagerInterface() {
        // Runs before subclass field initialisers, so the peer exists for the whole life of the
        // object.
        setNativeObject(nCreate());
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    /**
     * Registers the provider of a state. Ignored here.
     */
    public void setStateProvider(CapabilityTag stateProviderName, long alexaStateChangeCause) {
    }

    /**
     * stateRequestToken ties the state to a pending request; provideStateResponse uses the same
     * token.
     */
    public abstract SetStateResult setState(
            CapabilityTag stateProviderName, String jsonState, StateRefreshPolicy refreshPolicy, int stateRequestToken);

    /**
     * Answers a state request identified by its token.
     */
    public abstract void provideStateResponse(CapabilityTag stateProviderName, String jsonState, int stateRequestToken);

    /**
     * Answers a request whose state is unavailable; the token must match that request.
     */
    public abstract void provideStateUnavailableResponse(
            CapabilityTag stateProviderName, int stateRequestToken, boolean isProvidingRequiredContext);

    /**
     * Reports a state that changed without being asked for.
     */
    public abstract void reportStateChange(
            CapabilityTag stateProviderName, String jsonState, AlexaStateChangeCauseType cause);

    private native long nCreate();
    private native void nDestroy(long nativeObject);
}
