package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.cache.CachePolicyType;

/**
 * How a client runs: where it keeps its data, how it refreshes and which service it calls.
 */
public interface IMobileWeblabRuntimeConfiguration {
    /**
     * Directory holding the client's repository file.
     */
    String getDirectory();

    /**
     * Highest number of tasks the client runs at once.
     */
    int getMaxDegreeOfParallelism();

    CachePolicyType getCachePolicy();

    /** Lifetime of treatments the service sends without one. */
    Interval getTtl();

    MobileWeblabServiceEndpoint getEndpoint();

    /** Extra attempts after a failed request. */
    int getNetworkRetries();

    /**
     * Whether the client refreshes treatments when it starts.
     */
    boolean isUpdateAtInitEnabled();

    boolean isCleanUpAtInitEnabled();
}
