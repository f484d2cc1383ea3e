package com.amazon.alexamediaplayer.api.events.audioplayer;

import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackAttributes;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlayerActivity;
import com.amazon.alexamediaplayer.api.playback.PlaybackState;
import com.google.common.base.Optional;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Setter;

/**
 * This class represents {@code AudioPlayer} playback state.
 */
@EqualsAndHashCode
@Builder
public class AudioPlayerPlaybackState implements PlaybackState {
    /**
     * Cluster info is the only field with a setter; all other values come from the builder.
     */
    public static final String NAME = "PlaybackState";

    private String mContentToken;
    private long mOffsetMs;
    private PlayerActivity mPlayerActivity;
    /**
     * There is no builder default, so this is null, not absent, when the builder leaves it unset.
     */
    private Optional<PlaybackAttributes> mPlaybackAttributes;
    @Builder.Default private long mStutterDurationInMilliseconds = 0;

    /**
     * Part of equals and hashCode, so setting it changes the hash of an instance already stored in
     * a hash collection.
     */
    @Setter private ClusterInfo mClusterInfo;

    /**
     * Gets the content token.
     *
     * @return the value of mContentToken
     */
    public String getContentToken() {
        return mContentToken;
    }

    /**
     * Get offset.
     *
     * @return the value of mOffsetMs
     */
    public long getOffsetMs() {
        return mOffsetMs;
    }

    /**
     * Get player activity.
     *
     * @return the value of mPlayerActivity
     */
    public PlayerActivity getPlayerActivity() {
        return mPlayerActivity;
    }

    /***
     * Get the seek detected event property that indicates that one or more seek/skip operations have been performed on the AudioPlayer data source.
     *
     * @return the value of mPlaybackAttributes
     */
    public Optional<PlaybackAttributes> getPlaybackAttributes() {
        return mPlaybackAttributes;
    }

    public long getStutterDurationInMilliseconds() {
        return mStutterDurationInMilliseconds;
    }

    /***
     * @return the ClusterInfo associated with this state.
     */
    @Override
    public ClusterInfo getClusterInfo() {
        return mClusterInfo;
    }

    /**
     * Returns human readable form.
     */
    @Override
    public String toString() {
        // Omits playback attributes and stutter duration, so states that differ only there print
        // the same text.
        return String.format("AudioPlayerPlaybackState: ContentToken: [%s], Position: [%d], PlayerState: [%s], ClusterInfo: [%s]",
                getContentToken(), getOffsetMs(), getPlayerActivity(), getClusterInfo());
    }
}
