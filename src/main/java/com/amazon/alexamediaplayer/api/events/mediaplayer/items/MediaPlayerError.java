/*
 * Pairs a playback error type with its message. The generated builder creates it once, and
 * equality compares both fields.
 */
package com.amazon.alexamediaplayer.api.events.mediaplayer.items;

import com.amazon.alexamediaplayer.api.playback.PlaybackErrorTypes;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class MediaPlayerError {
    private final PlaybackErrorTypes mErrorType;
    private final String mErrorMessage;

    @Builder
    MediaPlayerError(PlaybackErrorTypes errorType, String errorMessage) {
        this.mErrorType = errorType;
        this.mErrorMessage = errorMessage;
    }
}
