/*
 * Converts an SDK PlaybackFailed event into the 1.x speech-model failure event. The result carries
 * the token, an optional playback-state block, an optional error block and the converted playback
 * reports. The two-argument convert does the work, and the one-argument form feeds it a null
 * state.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackFailedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackFailedEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

/**
 * Conversion logic for SDK to Cirrus for the PlaybackFailed 1.x event.
 */
public class ConvertibleAudioPlaybackFailed1xEvent implements
        ConvertibleAudioPlayerEvent<AudioPlaybackFailedEvent, PlaybackFailedEvent> {

    @Override
    @Deprecated
    //Use method below instead.
    public PlaybackFailedEvent convert(AudioPlaybackFailedEvent audioPlaybackFailedEvent) {
        // Passing null means the result from this overload never has a playback-state block.
        return convert(audioPlaybackFailedEvent, null);
    }

    @Override
    public PlaybackFailedEvent convert(AudioPlaybackFailedEvent audioPlaybackFailedEvent,
            AudioPlayerPlaybackState audioPlayerPlaybackState) {
        // Each nested block is built only when its source is present. A null state gives a null
        // PlaybackState, and a null error gives a null Error, while the token and reports are
        // always copied. The player activity is sent as its enum constant name.
        return new PlaybackFailedEvent(
                audioPlaybackFailedEvent.getToken(),
                audioPlayerPlaybackState != null
                        ? new PlaybackFailedEvent.PlaybackState(audioPlayerPlaybackState.getContentToken(),
                        audioPlayerPlaybackState.getOffsetMs(),
                        audioPlayerPlaybackState.getPlayerActivity().name(),
                        AlexaTypesUtil.convertPlaybackAttributes(audioPlayerPlaybackState.getPlaybackAttributes()))
                        : null,
                audioPlaybackFailedEvent.getError() != null
                        ? new PlaybackFailedEvent.Error(audioPlaybackFailedEvent.getError()
                        .getErrorType().name(), audioPlaybackFailedEvent.getError().getErrorMessage()) : null,
                AlexaTypesUtil.convertPlaybackReports(audioPlaybackFailedEvent.getPlaybackReports()));
    }
}
