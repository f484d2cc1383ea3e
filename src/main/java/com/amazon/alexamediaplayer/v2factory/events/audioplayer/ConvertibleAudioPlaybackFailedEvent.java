/*
 * Converts an SDK PlaybackFailed event into the 0.x speech-model error event. That event has no
 * playback-state fields, so the state-taking overload ignores its state and delegates.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackFailedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackErrorEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

/**
 * Conversion logic for SDK to Cirrus for the PlaybackFailed 0.x event.
 */
public class ConvertibleAudioPlaybackFailedEvent implements
        ConvertibleAudioPlayerEvent<AudioPlaybackFailedEvent, PlaybackErrorEvent> {

    @Override
    public PlaybackErrorEvent convert(AudioPlaybackFailedEvent audioPlaybackFailedEvent) {
        // Unlike the 1.x converter, this assumes the error is present. getError() is called twice
        // without a null check, so an event with no error throws NullPointerException. The error
        // type is sent as its enum name.
        return new PlaybackErrorEvent(audioPlaybackFailedEvent.getToken(),
                audioPlaybackFailedEvent.getError().getErrorMessage(),
                audioPlaybackFailedEvent.getError().getErrorType().name(),
                AlexaTypesUtil.convertPlaybackReports(audioPlaybackFailedEvent.getPlaybackReports()));
    }

    @Override
    public PlaybackErrorEvent convert(AudioPlaybackFailedEvent audioPlaybackFailedEvent,
            AudioPlayerPlaybackState audioPlayerPlaybackState) {
        return convert(audioPlaybackFailedEvent);
    }
}
