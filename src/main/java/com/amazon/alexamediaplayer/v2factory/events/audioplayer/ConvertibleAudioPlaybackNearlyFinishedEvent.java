/*
 * Converts an SDK PlaybackNearlyFinished event into its speech-model form, and both version tables
 * use it. The two overloads read from different sources, so convert(event) and convert(event,
 * null) give different results.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackNearlyFinishedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackNearlyFinishedEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

/**
 * Conversion logic for SDK to Cirrus for the PlaybackNearlyFinished event.
 */
public class ConvertibleAudioPlaybackNearlyFinishedEvent implements
        ConvertibleAudioPlayerEvent<AudioPlaybackNearlyFinishedEvent, PlaybackNearlyFinishedEvent> {

    @Override
    @Deprecated
    //Use method below instead.
    public PlaybackNearlyFinishedEvent convert(AudioPlaybackNearlyFinishedEvent audioPlaybackNearlyFinishedEvent) {
        // Takes the token from the SDK event itself, which is the only path here that does. It
        // does not delegate to the overload below.
        return new PlaybackNearlyFinishedEvent(audioPlaybackNearlyFinishedEvent.getToken());
    }

    @Override
    public PlaybackNearlyFinishedEvent convert(AudioPlaybackNearlyFinishedEvent audioPlaybackNearlyFinishedEvent,
            AudioPlayerPlaybackState audioPlayerPlaybackState) {
        // With no state the result is empty, so the SDK event's own token is dropped on this path.
        if (audioPlayerPlaybackState == null) {
            return new PlaybackNearlyFinishedEvent();
        }
        return new PlaybackNearlyFinishedEvent(audioPlayerPlaybackState.getContentToken(),
                audioPlayerPlaybackState.getOffsetMs(),
                AlexaTypesUtil.convertPlaybackAttributes(audioPlayerPlaybackState.getPlaybackAttributes()));
    }
}
