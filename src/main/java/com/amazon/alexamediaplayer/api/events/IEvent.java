package com.amazon.alexamediaplayer.api.events;

import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;

/**
 * An event of the player, named by its namespace and name, sent through a communicator.
 */
public interface IEvent {

    /**
     * The name alone is not unique: PlaybackPaused, PlaybackStarted and PlaybackResumed exist in
     * more than one namespace.
     */
    String getName();

    String getNamespace();

    /**
     * @return the whole home audio cluster the event is sent for, or null
     */
    ClusterInfo getClusterInfo();

    void setClusterInfo(ClusterInfo clusterInfo);
}
