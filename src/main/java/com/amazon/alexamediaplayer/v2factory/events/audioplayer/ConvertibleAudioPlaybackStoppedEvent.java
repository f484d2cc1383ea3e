/*
 * Turns an SDK PlaybackStopped event into the speech-model interrupted event used by the 0.x
 * table, keeping only the converted playback reports. The state-taking overload ignores its state
 * and delegates, so both overloads give the same result.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackStoppedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackInterruptedEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

/**
 * Conversion logic for SDK to Cirrus for the PlaybackStopped 0.x event.
 * This is a 0.x only event.
 */
public class ConvertibleAudioPlaybackStoppedEvent implements
        ConvertibleAudioPlayerEvent<AudioPlaybackStoppedEvent, PlaybackInterruptedEvent> {

    @Override
    public PlaybackInterruptedEvent convert(AudioPlaybackStoppedEvent audioPlaybackStoppedEvent) {
        // No token, offset or attributes are sent here, even when the caller has a playback state.
        return new PlaybackInterruptedEvent(
            AlexaTypesUtil.convertPlaybackReports(audioPlaybackStoppedEvent.getPlaybackReports()));
    }

    @Override
    public PlaybackInterruptedEvent convert(AudioPlaybackStoppedEvent audioPlaybackStoppedEvent,
            AudioPlayerPlaybackState audioPlayerPlaybackState) {
        return convert(audioPlaybackStoppedEvent);
    }
}
