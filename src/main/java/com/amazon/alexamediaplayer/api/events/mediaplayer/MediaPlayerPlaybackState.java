/*
 * Holds a snapshot of the media player's playback position: sequence, media item and page tokens,
 * an offset in milliseconds and a track state, all fixed when the Lombok builder creates it. Only
 * the cluster info can change afterwards, through the PlaybackState setter.
 */
package com.amazon.alexamediaplayer.api.events.mediaplayer;

import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.api.playback.PlaybackState;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class MediaPlayerPlaybackState implements PlaybackState {
    public static final String NAME = "PlaybackState";
    private final String mSequenceToken;
    private final String mMediaItemToken;
    private final String mPageToken;
    private final long mOffsetMilliseconds;
    private final TrackState mTrackState;
    /**
     * Non-final so setClusterInfo can replace it after building. It still counts in the generated
     * equals and hashCode, so replacing it changes both.
     */
    private ClusterInfo mClusterInfo;

    /**
     * Package-private, so code outside this package creates instances through the generated
     * builder. Builder fields left unset arrive as null, or as 0 for the offset.
     */
    @Builder
    MediaPlayerPlaybackState(String sequenceToken, String mediaItemToken, String pageToken,
                             long offsetMilliseconds, TrackState trackState, ClusterInfo clusterInfo) {
        this.mSequenceToken = sequenceToken;
        this.mMediaItemToken = mediaItemToken;
        this.mPageToken = pageToken;
        this.mOffsetMilliseconds = offsetMilliseconds;
        this.mTrackState = trackState;
        mClusterInfo = clusterInfo;
    }

    @Override
    public void setClusterInfo(ClusterInfo clusterInfo) {
        mClusterInfo = clusterInfo;
    }

    @Override
    public ClusterInfo getClusterInfo() {
        return mClusterInfo;
    }

}
