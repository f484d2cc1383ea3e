package com.amazon.alexamediaplayer.api.playback;

import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;

/**
 * The playback state of a player, reported with its events and as device context.
 */
public interface PlaybackState {

    ClusterInfo getClusterInfo();

    /**
     * The setter makes a state mutable, so a shared instance shows the change to every holder.
     */
    void setClusterInfo(ClusterInfo clusterInfo);
}
