package com.amazon.whad.api;

/**
 * Receives the cluster ID or the cluster name, whichever was requested.
 */
public interface ClusterInfoCallback {
    void onClusterIdAvailable(String clusterId);

    /**
     * Called only when the name was requested.
     */
    void onClusterNameAvailable(String clusterName);
}
