package com.amazon.alexamediaplayer.runtime.localrendering;

/**
 * Hooks the local rendering flow uses to cancel its timeout and to hand control back to cloud
 * rendering.
 */
public interface LocalRenderingCallbacks {

    /**
     * Invoke to clear call backs for timeout for local rendering.
     */
    void clearTimerCallBacks();

    /**
     * Invoked when local rendering fails.
     * @param params Arguments to invoke callback with
     */
    void onLocalRenderingFailure(Object[] params);
}
