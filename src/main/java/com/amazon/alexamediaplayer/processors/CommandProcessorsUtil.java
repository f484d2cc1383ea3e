package com.amazon.alexamediaplayer.processors;

import android.text.TextUtils;

import com.amazon.alexamediaplayer.TrackInfo;

/**
 * Checks shared by the command processors.
 */
public final class CommandProcessorsUtil {
    private CommandProcessorsUtil() { }

    /**
     * @param clusterId the whole home audio cluster a command is meant for, or null for this
     *                  device alone
     * @param trackInfo the current track, or null
     * @return true when the command is meant for the cluster the current track plays in, or for
     * this device alone while the current track plays in no cluster
     */
    public static boolean matchesWHAState(String clusterId, TrackInfo trackInfo) {
        final String currentClusterId = trackInfo != null && trackInfo.getClusterInfo() != null
                ? trackInfo.getClusterInfo().getClusterId() : null;
        // Two nulls are equal here. A null clusterId matches when there is no track or no cluster.
        // With a track in cluster "c1", only "c1" matches.
        return TextUtils.equals(clusterId, currentClusterId);
    }
}
