package com.amazon.alexamediaplayer.api.events.audioplayer;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * This event is sent when processing the final items of a content cue chain.
 */
@Getter
@EqualsAndHashCode
@Builder
public class AudioPlaybackNearlyFinishedEvent extends AudioPlayerEvent {
    public static final String NAME = "PlaybackNearlyFinished";

    /** The content token associated with this event. */
    private final String mToken;

    @Override
    public String getName() {
        // Must match NAME; the literal is repeated here instead of referring to the constant.
        return "PlaybackNearlyFinished";
    }
}
