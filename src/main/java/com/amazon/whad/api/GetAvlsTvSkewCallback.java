package com.amazon.whad.api;

/**
 * Receives the AVLS TV skew.
 */
public interface GetAvlsTvSkewCallback {
    /**
     * Called once per successful fetch, on the thread running the invocation.
     */
    void onAvlsTvSkewAvailable(double skew);
}
