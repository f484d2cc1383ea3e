/*
 * Event that pairs an audio item with cluster info and reports fixed name and namespace constants.
 * Instances are made through builder(), whose build() hands both collected values to the
 * package-private constructor. Both values stay mutable through setters afterwards.
 */
package com.amazon.alexamediaplayer.api.events.playerinfo;

import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioItem;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.api.events.IEvent;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and hash use both fields, so calling a setter on an event already stored in a
 * hash-based collection moves its hash.
 */
@EqualsAndHashCode
public class GetPlayerInfoEvent implements IEvent {
    public static final String NAME = "GetPlayerInfoEvent-name";
    public static final String NAMESPACE = "GetPlayerInfoEvent-namespace";

    private ClusterInfo mClusterInfo;

    private AudioItem mAudioItem;

    /**
     * Package-private, so code outside this package must go through the builder; null arguments
     * are stored as given.
     */
    GetPlayerInfoEvent(ClusterInfo clusterInfo, AudioItem audioItem) {
        mClusterInfo = clusterInfo;
        mAudioItem = audioItem;
    }

    public static GetPlayerInfoEventBuilder builder() {
        return new GetPlayerInfoEventBuilder();
    }

    @Override
    public ClusterInfo getClusterInfo() {
        return mClusterInfo;
    }

    @Override
    public void setClusterInfo(ClusterInfo clusterInfo) {
        mClusterInfo = clusterInfo;
    }

    public AudioItem getAudioItem() {
        return mAudioItem;
    }

    public void setAudioItem(AudioItem audioItem) {
        mAudioItem = audioItem;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @ToString
    public static class GetPlayerInfoEventBuilder {
        private ClusterInfo clusterInfo;
        private AudioItem audioItem;

        GetPlayerInfoEventBuilder() {
        }

        public GetPlayerInfoEventBuilder audioItem(AudioItem audioItem) {
            this.audioItem = audioItem;
            return this;
        }

        /**
         * Each call makes a new event from the current values, so one builder can yield several
         * events sharing the same ClusterInfo and AudioItem references; values never set come
         * through as null.
         */
        public GetPlayerInfoEvent build() {
            return new GetPlayerInfoEvent(clusterInfo, audioItem);
        }

        public GetPlayerInfoEventBuilder clusterInfo(ClusterInfo clusterInfo) {
            this.clusterInfo = clusterInfo;
            return this;
        }
    }
}
