package com.amazon.alexamediaplayer.api.events.audioplayer.items;

import com.amazon.alexamediaplayer.api.playback.PlaybackErrorTypes;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * The error an AudioPlayer track failed with: its type and a message.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class AudioPlayerError {
    /**
     * The builder checks neither field, so either the type or the message may be null.
     */
    private final PlaybackErrorTypes errorType;
    private final String errorMessage;
}
