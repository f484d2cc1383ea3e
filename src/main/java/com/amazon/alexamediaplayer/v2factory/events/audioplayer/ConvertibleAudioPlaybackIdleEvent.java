/*
 * Produces an empty speech-model PlaybackIdle event whatever input it gets. Both overloads ignore
 * their arguments, so even a null event converts without error. Only the 0.x table maps this
 * event.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackIdleEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackIdleEvent;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

/**
 * Conversion logic for SDK to Cirrus for the PlaybackIdle event.
 */
public class ConvertibleAudioPlaybackIdleEvent implements
        ConvertibleAudioPlayerEvent<AudioPlaybackIdleEvent, PlaybackIdleEvent> {

    @Override
    public PlaybackIdleEvent convert(AudioPlaybackIdleEvent audioPlaybackIdleEvent) {
        // A new instance is built on every call, so two calls never return the same object.
        return new PlaybackIdleEvent();
    }

    @Override
    public PlaybackIdleEvent convert(AudioPlaybackIdleEvent audioPlaybackIdleEvent,
            AudioPlayerPlaybackState audioPlayerPlaybackState) {
        return convert(audioPlaybackIdleEvent);
    }
}
