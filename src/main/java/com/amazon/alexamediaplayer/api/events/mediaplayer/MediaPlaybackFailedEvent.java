/*
 * A MediaPlayer event, built through the Lombok builder, that carries the error and enough tokens
 * and position to locate where in a sequence playback failed.
 */
package com.amazon.alexamediaplayer.api.events.mediaplayer;

import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.api.events.mediaplayer.items.MediaPlayerError;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * This event indicates that the current item has failed, with the error and where it happened.
 */
@Getter
@EqualsAndHashCode(callSuper = false)
@Builder
public class MediaPlaybackFailedEvent extends MediaPlayerEvent {
    public static final String NAME = "PlaybackFailed";

    private final MediaPlayerError error;
    private final String errorSequenceToken;
    private final String errorMediaItemToken;
    private final String errorPageToken;
    /**
     * Offset into the failed item, in milliseconds, at the moment of failure.
     */
    private final long offsetInMilliseconds;
    /**
     * Holds a TrackState value, not a PlayerActivity.
     */
    private final TrackState playerActivity;

    @Override
    public String getName() {
        return NAME;
    }
}
