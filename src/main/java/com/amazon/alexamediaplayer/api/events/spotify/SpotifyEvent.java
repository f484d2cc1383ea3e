/*
 * Spotify event that carries a SpotifyEvents type and cluster info. Every instance reports
 * namespace "Spotify" and name "Event", so consumers can tell events apart only by
 * getSpotifyEventType. Instances come from SpotifyEventBuilder, which passes both collected values
 * to the package-private constructor.
 */
package com.amazon.alexamediaplayer.api.events.spotify;

import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.api.events.IEvent;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and hash cover only the event type and cluster info; no superclass state is involved.
 */
@EqualsAndHashCode(callSuper = false)
public class SpotifyEvent implements IEvent {
    public static final String SPOTIFY_CLIENT_IDENTIFIER = "Domain:Application:Music";

    private static final String NAMESPACE = "Spotify";
    private static final String NAME = "Event";

    /**
     * Final, so the type is fixed at construction, whereas cluster info can still be replaced
     * through its setter.
     */
    private final SpotifyEvents mSpotifyEventType;

    private ClusterInfo mClusterInfo;

    SpotifyEvent(SpotifyEvents eventType, ClusterInfo clusterInfo) {
        mSpotifyEventType = eventType;
        mClusterInfo = clusterInfo;
    }

    public static SpotifyEventBuilder builder() {
        return new SpotifyEventBuilder();
    }

    public SpotifyEvents getSpotifyEventType() {
        return mSpotifyEventType;
    }

    @Override
    public ClusterInfo getClusterInfo() {
        return mClusterInfo;
    }

    @Override
    public void setClusterInfo(ClusterInfo clusterInfo) {
        mClusterInfo = clusterInfo;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @ToString(includeFieldNames = true)
    public static class SpotifyEventBuilder {
        private SpotifyEvents spotifyEventType;
        private ClusterInfo clusterInfo;

        SpotifyEventBuilder() {}

        /**
         * If spotifyEventType was never set, the event is built with a null type; nothing here
         * rejects it.
         */
        public SpotifyEvent build() {
            return new SpotifyEvent(spotifyEventType, clusterInfo);
        }

        public SpotifyEventBuilder clusterInfo(ClusterInfo clusterInfo) {
            this.clusterInfo = clusterInfo;
            return this;
        }

        public SpotifyEventBuilder spotifyEventType(SpotifyEvents spotifyEventType) {
            this.spotifyEventType = spotifyEventType;
            return this;
        }
    }
}
