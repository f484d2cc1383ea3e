/*
 * Abstract base for playback-controller events. Subclasses supply only getName, while the
 * namespace is always "PlaybackController" and cluster info is kept here behind a plain getter and
 * setter.
 */
package com.amazon.alexamediaplayer.api.events.playbackcontroller;

import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.api.events.IEvent;

import lombok.EqualsAndHashCode;

/**
 * Lombok builds equals and hashCode from mClusterInfo, so setting it later changes the event's
 * hash.
 */
@EqualsAndHashCode
public abstract class PlaybackControllerEvent implements IEvent {
    public static final String NAMESPACE = "PlaybackController";

    private ClusterInfo mClusterInfo;

    @Override
    public ClusterInfo getClusterInfo() {
        return mClusterInfo;
    }

    @Override
    public void setClusterInfo(ClusterInfo clusterInfo) {
        mClusterInfo = clusterInfo;
    }

    @Override
    public abstract String getName();

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }
}
