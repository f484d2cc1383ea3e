/*
 * Converts an SDK PlaybackStarted event into its speech-model form for both version tables. The
 * output is filled only from the playback state. The one-argument form passes null, so it always
 * yields an empty event.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackStartedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackStartedEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

/**
 * Conversion logic for SDK to Cirrus for the PlaybackStarted event.
 */
public class ConvertibleAudioPlaybackStartedEvent implements
        ConvertibleAudioPlayerEvent<AudioPlaybackStartedEvent, PlaybackStartedEvent> {

    @Override
    @Deprecated
    //Use method below instead.
    public PlaybackStartedEvent convert(AudioPlaybackStartedEvent audioPlaybackStartedEvent) {
        return convert(audioPlaybackStartedEvent, null);
    }

    @Override
    public PlaybackStartedEvent convert(AudioPlaybackStartedEvent audioPlaybackStartedEvent,
            AudioPlayerPlaybackState audioPlayerPlaybackState) {
        // A missing state is not an error here: the result simply omits token, offset and
        // attributes.
        if (audioPlayerPlaybackState == null) {
            return new PlaybackStartedEvent();
        }
        // The SDK event argument is not read on this path. Offset, token and attributes all come
        // from the state.
        return new PlaybackStartedEvent(
                audioPlayerPlaybackState.getContentToken(),
                audioPlayerPlaybackState.getOffsetMs(),
                AlexaTypesUtil.convertPlaybackAttributes(audioPlayerPlaybackState.getPlaybackAttributes()));
    }
}
