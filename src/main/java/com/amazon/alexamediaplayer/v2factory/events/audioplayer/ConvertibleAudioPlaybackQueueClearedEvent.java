/*
 * Produces an empty speech-model PlaybackQueueCleared event. Neither the SDK event nor the
 * playback state is read, so null for either converts without error. Only the 1.x table maps this
 * event.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackQueueClearedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackQueueClearedEvent;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

/**
 * Conversion logic for SDK to Cirrus for the PlaybackQueueCleared event.
 */
public class ConvertibleAudioPlaybackQueueClearedEvent implements
        ConvertibleAudioPlayerEvent<AudioPlaybackQueueClearedEvent, PlaybackQueueClearedEvent> {

    @Override
    @Deprecated
    //Use method below instead.
    public PlaybackQueueClearedEvent convert(AudioPlaybackQueueClearedEvent audioPlaybackQueueClearedEvent) {
        // Passing null changes nothing here, since the two-argument form ignores the state anyway.
        return convert(audioPlaybackQueueClearedEvent, null);
    }

    @Override
    public PlaybackQueueClearedEvent convert(AudioPlaybackQueueClearedEvent audioPlaybackQueueClearedEvent,
            AudioPlayerPlaybackState audioPlayerPlaybackState) {
        return new PlaybackQueueClearedEvent();
    }
}
