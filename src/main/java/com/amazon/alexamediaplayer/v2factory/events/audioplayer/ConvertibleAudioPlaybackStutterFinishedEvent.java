/*
 * Converts an SDK PlaybackStutterFinished event into its speech-model form for both version
 * tables. The stutter duration always comes from the SDK event. Content token, offset and
 * attributes are added only when a playback state is supplied. The one-argument form passes null,
 * so it always takes the duration-only path.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackStutterFinishedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackStutterFinishedEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

/**
 * Conversion logic for SDK to Cirrus for the PlaybackStutterFinished event.
 */
public class ConvertibleAudioPlaybackStutterFinishedEvent implements
        ConvertibleAudioPlayerEvent<AudioPlaybackStutterFinishedEvent, PlaybackStutterFinishedEvent> {

    @Override
    @Deprecated
    //Use method below instead.
    public PlaybackStutterFinishedEvent convert(
            AudioPlaybackStutterFinishedEvent audioPlaybackStutterFinishedEvent) {
        return convert(audioPlaybackStutterFinishedEvent, null);
    }

    @Override
    public PlaybackStutterFinishedEvent convert(
            AudioPlaybackStutterFinishedEvent audioPlaybackStutterFinishedEvent,
            AudioPlayerPlaybackState audioPlayerPlaybackState) {
        if (audioPlayerPlaybackState == null) {
            // Unlike the paused and resumed converters, this null-state path does not return an
            // empty event: the stutter duration is still reported.
            return new PlaybackStutterFinishedEvent(
                    audioPlaybackStutterFinishedEvent.getStutterDurationInMilliseconds());
        }
        // The duration in milliseconds is passed unchanged, after the three fields taken from the
        // state.
        return new PlaybackStutterFinishedEvent(
                audioPlayerPlaybackState.getContentToken(),
                audioPlayerPlaybackState.getOffsetMs(),
                AlexaTypesUtil.convertPlaybackAttributes(audioPlayerPlaybackState.getPlaybackAttributes()),
                audioPlaybackStutterFinishedEvent.getStutterDurationInMilliseconds());
    }
}
