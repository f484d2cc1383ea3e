/*
 * Converts an SDK PlaybackSeeked event into its speech-model form. It combines the seek start and
 * end offsets from the SDK event with the token, player activity and attributes from the playback
 * state. Only the 1.x table maps this event.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlaybackSeekedEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlaybackSeekedEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

/**
 * Conversion logic for SDK to Cirrus for the PlaybackSeeked event.
 */
public class ConvertibleAudioPlaybackSeekedEvent implements
        ConvertibleAudioPlayerEvent<AudioPlaybackSeekedEvent, PlaybackSeekedEvent> {

    @Override
    @Deprecated
    //Use method below instead.
    public PlaybackSeekedEvent convert(AudioPlaybackSeekedEvent audioPlaybackSeekedEvent) {
        return convert(audioPlaybackSeekedEvent, null);
    }

    @Override
    public PlaybackSeekedEvent convert(AudioPlaybackSeekedEvent audioPlaybackSeekedEvent,
            AudioPlayerPlaybackState audioPlayerPlaybackState) {
        // A null state gives an empty event, which also drops the SDK event's seek offsets. The
        // one-argument form therefore never reports them.
        if (audioPlayerPlaybackState == null) {
            return new PlaybackSeekedEvent();
        }
        // No offset is taken from the state here. Start and end offsets come from the SDK event,
        // and the player activity is sent as its enum name.
        return new PlaybackSeekedEvent(
                audioPlayerPlaybackState.getContentToken(),
                audioPlaybackSeekedEvent.getSeekStartOffsetMs(),
                audioPlaybackSeekedEvent.getSeekEndOffsetMs(),
                audioPlayerPlaybackState.getPlayerActivity().name(),
                AlexaTypesUtil.convertPlaybackAttributes(audioPlayerPlaybackState.getPlaybackAttributes()));
    }
}
