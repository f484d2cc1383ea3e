package com.amazon.whad.api;

/**
 * Receives the cluster audio info.
 */
public interface ClusterAudioInfoCallback {
    /**
     * One entry per cluster.
     */
    void onClusterAudioInfoAvailable(ClusterAudioInfo[] clusterAudioInfoArray);
}
