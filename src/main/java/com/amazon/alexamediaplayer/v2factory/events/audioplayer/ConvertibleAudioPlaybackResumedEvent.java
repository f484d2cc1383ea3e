/*
 * Converts an SDK PlaybackResumed event into its speech-model form, and both version tables use
 * it. All output fields come from the playback state, not from the SDK event. The one-argument
 * form simply supplies a null state.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackResumedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackResumedEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

/**
 * Conversion logic for SDK to Cirrus for the PlaybackResumed event.
 */
public class ConvertibleAudioPlaybackResumedEvent implements
        ConvertibleAudioPlayerEvent<AudioPlaybackResumedEvent, PlaybackResumedEvent> {

    @Override
    @Deprecated
    //Use method below instead.
    public PlaybackResumedEvent convert(AudioPlaybackResumedEvent audioPlaybackResumedEvent) {
        return convert(audioPlaybackResumedEvent, null);
    }

    @Override
    public PlaybackResumedEvent convert(AudioPlaybackResumedEvent audioPlaybackResumedEvent,
            AudioPlayerPlaybackState audioPlayerPlaybackState) {
        // Without a state there is nothing to copy, so an empty event is returned. The
        // one-argument form always lands here.
        if (audioPlayerPlaybackState == null) {
            return new PlaybackResumedEvent();
        }
        // Offset, token and attributes are read from the state. The SDK event argument goes
        // unused.
        return new PlaybackResumedEvent(
                audioPlayerPlaybackState.getContentToken(),
                audioPlayerPlaybackState.getOffsetMs(),
                AlexaTypesUtil.convertPlaybackAttributes(audioPlayerPlaybackState.getPlaybackAttributes()));
    }
}
