package com.amazon.whad.api;

/**
 * Receives the cluster data.
 */
public interface ClusterDataCallback {
    /**
     * One entry per cluster.
     */
    void onClusterDataAvailable(ClusterData[] clusterDataArray);
}
