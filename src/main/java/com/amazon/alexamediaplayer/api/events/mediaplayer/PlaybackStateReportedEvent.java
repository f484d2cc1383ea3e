/*
 * Reports the player's current tokens, offset and activity as an event named
 * PlaybackStateReported. The generated builder fills it once, and it is then only read through
 * getters.
 */
package com.amazon.alexamediaplayer.api.events.mediaplayer;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode(callSuper = false)
public class PlaybackStateReportedEvent extends MediaPlayerEvent {
    public static final String NAME = "PlaybackStateReported";
    private final String mSequenceToken;
    private final String mMediaItemToken;
    private final String mPageToken;
    private final long mOffsetInMilliseconds;
    private final String mPlayerActivity;

    @Builder
    PlaybackStateReportedEvent(String sequenceToken, String mediaItemToken, String pageToken, long offsetInMilliseconds,
                               String playerActivity) {
        this.mSequenceToken = sequenceToken;
        this.mMediaItemToken = mediaItemToken;
        this.mPageToken = pageToken;
        this.mOffsetInMilliseconds = offsetInMilliseconds;
        this.mPlayerActivity = playerActivity;
    }

    @Override
    public String getName() {
        return NAME;
    }

}
