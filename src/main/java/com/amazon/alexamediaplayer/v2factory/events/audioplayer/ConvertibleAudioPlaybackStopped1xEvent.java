/*
 * Converts an SDK PlaybackStopped event into the 1.x speech-model stopped event. The 1.x table
 * uses it where the 0.x table uses the interrupted-event converter. Playback reports always come
 * from the SDK event. Content token, offset and attributes are added only when a playback state is
 * supplied.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackStoppedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackStoppedEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

/**
 * Conversion logic for SDK to Cirrus for the PlaybackStopped 1.x event.
 */
public class ConvertibleAudioPlaybackStopped1xEvent implements
        ConvertibleAudioPlayerEvent<AudioPlaybackStoppedEvent, PlaybackStoppedEvent> {

    @Override
    @Deprecated
    //Use method below instead.
    public PlaybackStoppedEvent convert(AudioPlaybackStoppedEvent audioPlaybackStoppedEvent) {
        // Passing null forces the reports-only result.
        return convert(audioPlaybackStoppedEvent, null);
    }

    @Override
    public PlaybackStoppedEvent convert(AudioPlaybackStoppedEvent audioPlaybackStoppedEvent,
            AudioPlayerPlaybackState audioPlayerPlaybackState) {
        if (audioPlayerPlaybackState == null) {
            // Without a state, only the converted reports are sent.
            return new PlaybackStoppedEvent(
                    AlexaTypesUtil.convertPlaybackReports(audioPlaybackStoppedEvent.getPlaybackReports()));
        }
        // Fields follow the same order as the finished converter: token, offset, attributes, then
        // reports.
        return new PlaybackStoppedEvent(
                audioPlayerPlaybackState.getContentToken(),
                audioPlayerPlaybackState.getOffsetMs(),
                AlexaTypesUtil.convertPlaybackAttributes(audioPlayerPlaybackState.getPlaybackAttributes()),
                AlexaTypesUtil.convertPlaybackReports(audioPlaybackStoppedEvent.getPlaybackReports()));
    }
}
