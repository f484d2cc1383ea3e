/*
 * Turns a clusters-changed intent into an array of ClusterData, then copies each cluster's HD
 * capability from a separate bundle of ClusterHDCapability entries, matched by cluster id. The
 * merge runs only when both the cluster array and the capability bundle are present. Clusters are
 * changed in place and returned.
 */
package com.amazon.spotify.mediabrowserservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.whad.api.ClusterData;
import com.amazon.whad.api.ClusterHDCapability;

import java.util.Arrays;

public class ClusterChangedIntentParser {
    private static final NiceLogger LOGGER = Logger.forClass(ClusterChangedIntentParser.class);

    /**
     * The first capability with an equal id sets isHDCapable, and unmatched clusters keep their
     * value. A null capability array leaves every cluster unchanged, but each cluster is still
     * logged.
     */
    private static void updateClusterHDCapability(ClusterData[] clusters, ClusterHDCapability[] hdCapabilities) {
        for (ClusterData cluster : clusters) {
            if (hdCapabilities != null) {
                for (ClusterHDCapability hdCapability : hdCapabilities) {
                    if (cluster.clusterId.equals(hdCapability.clusterId)) {
                        cluster.isHDCapable = hdCapability.isHDCapable;
                        break;
                    }
                }
            }
            LOGGER.d("handleClustersChangedIntent clusterId:" + cluster.clusterId + ",name:" + cluster.clusterName + ",isASD:"
                    + cluster.isAudioDistributionMaster + ",isSpeaker:" + cluster.isSpeakerForCluster + ",type:"
                    + cluster.clusterType + ",hdCapable:" + cluster.isHDCapable);
        }
    }

    public static ClusterData[] handleClustersChangedIntent(Intent clustersChangedIntent) {
        Bundle hdCapabilitiesBundle = clustersChangedIntent.getBundleExtra("com.amazon.whad.CLUSTER_HDCAPABILITY_EXTRA");
        Parcelable[] items = clustersChangedIntent.getParcelableArrayExtra("com.amazon.whad.CLUSTER_DATA_EXTRA");
        // A missing extra gives null, which is returned as is.
        ClusterData[] clusters = items != null ? Arrays.copyOf(items, items.length, ClusterData[].class) : null;
        ClusterHDCapability[] hdCapability = null;
        if (hdCapabilitiesBundle != null) {
            Parcelable[] list = hdCapabilitiesBundle.getParcelableArray("com.amazon.whad.CLUSTER_HDCAPABILITY_KEY_EXTRA");
            if (list != null) {
                hdCapability = Arrays.copyOf(list, list.length, ClusterHDCapability[].class);
            }
        }
        if (!(clusters == null || hdCapabilitiesBundle == null)) {
            updateClusterHDCapability(clusters, hdCapability);
        }
        return clusters;
    }
}
