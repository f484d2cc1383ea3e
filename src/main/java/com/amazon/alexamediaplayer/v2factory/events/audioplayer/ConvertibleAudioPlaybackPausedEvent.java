/*
 * Converts an SDK PlaybackPaused event into its speech-model form. The two-argument convert does
 * the work, and the one-argument form passes a null state. The SDK event contributes nothing to
 * the output: every field comes from the playback state.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackPausedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackPausedEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

/**
 * Conversion logic for SDK to Cirrus for the PlaybackPaused event.
 */
public class ConvertibleAudioPlaybackPausedEvent implements
        ConvertibleAudioPlayerEvent<AudioPlaybackPausedEvent, PlaybackPausedEvent> {

    @Override
    @Deprecated
    //Use method below instead.
    public PlaybackPausedEvent convert(AudioPlaybackPausedEvent audioPlaybackPausedEvent) {
        return convert(audioPlaybackPausedEvent, null);
    }

    @Override
    public PlaybackPausedEvent convert(AudioPlaybackPausedEvent audioPlaybackPausedEvent,
            AudioPlayerPlaybackState audioPlayerPlaybackState) {
        // With no state, the result is an empty event with no token, offset or attributes. The
        // one-argument form always ends here.
        if (audioPlayerPlaybackState == null) {
            return new PlaybackPausedEvent();
        }
        return new PlaybackPausedEvent(
                audioPlayerPlaybackState.getContentToken(),
                audioPlayerPlaybackState.getOffsetMs(),
                AlexaTypesUtil.convertPlaybackAttributes(audioPlayerPlaybackState.getPlaybackAttributes()));
    }
}
