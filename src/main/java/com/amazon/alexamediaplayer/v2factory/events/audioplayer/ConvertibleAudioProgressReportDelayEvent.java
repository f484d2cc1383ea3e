/*
 * Maps a delay-elapsed event to a new, no-argument OneTimePlaybackProgressReportEvent and ignores
 * both the event's contents and any playback state.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioProgressReportDelayElapsedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.OneTimePlaybackProgressReportEvent;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

public class ConvertibleAudioProgressReportDelayEvent implements
        ConvertibleAudioPlayerEvent<AudioProgressReportDelayElapsedEvent, OneTimePlaybackProgressReportEvent> {
    @Override
    public OneTimePlaybackProgressReportEvent convert(AudioProgressReportDelayElapsedEvent event) {
        return new OneTimePlaybackProgressReportEvent();
    }

    /**
     * Playback state is discarded, so both overloads return the same kind of result, and no token
     * or offset is carried, unlike in the 1x converter.
     */
    @Override
    public OneTimePlaybackProgressReportEvent convert(AudioProgressReportDelayElapsedEvent event, AudioPlayerPlaybackState playbackState) {
        return this.convert(event);
    }
}
