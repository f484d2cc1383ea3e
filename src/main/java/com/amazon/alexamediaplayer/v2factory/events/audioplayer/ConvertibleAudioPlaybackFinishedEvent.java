/*
 * Converts an SDK PlaybackFinished event into the speech-model finished event, and both version
 * tables use this class. With no playback state, the two-argument convert builds a reports-only
 * event. With a state, it also adds the content token, offset and playback attributes. The
 * one-argument form passes null, so it always takes the reports-only path.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackFinishedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackFinishedEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

/**
 * Conversion logic for SDK to Cirrus for the PlaybackFinished event.
 */
public class ConvertibleAudioPlaybackFinishedEvent implements
        ConvertibleAudioPlayerEvent<AudioPlaybackFinishedEvent, PlaybackFinishedEvent> {

    @Override
    @Deprecated
    //Use method below instead.
    public PlaybackFinishedEvent convert(AudioPlaybackFinishedEvent audioPlaybackFinishedEvent) {
        return convert(audioPlaybackFinishedEvent, null);
    }

    @Override
    public PlaybackFinishedEvent convert(AudioPlaybackFinishedEvent audioPlaybackFinishedEvent,
            AudioPlayerPlaybackState audioPlayerPlaybackState) {
        // With no state, only the playback reports survive. Token, offset and attributes are left
        // out rather than filled with defaults.
        if (audioPlayerPlaybackState == null) {
            return new PlaybackFinishedEvent(
                    AlexaTypesUtil.convertPlaybackReports(audioPlaybackFinishedEvent.getPlaybackReports()));
        }
        // Token, offset and attributes come from the state, but the reports still come from the
        // SDK event.
        return new PlaybackFinishedEvent(
                audioPlayerPlaybackState.getContentToken(),
                audioPlayerPlaybackState.getOffsetMs(),
                AlexaTypesUtil.convertPlaybackAttributes(audioPlayerPlaybackState.getPlaybackAttributes()),
                AlexaTypesUtil.convertPlaybackReports(audioPlaybackFinishedEvent.getPlaybackReports()));
    }
}
