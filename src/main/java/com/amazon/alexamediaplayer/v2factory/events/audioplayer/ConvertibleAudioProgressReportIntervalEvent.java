/*
 * Turns an interval-elapsed event into a PeriodicPlaybackProgressReportEvent that carries only the
 * event's playback reports, converted by AlexaTypesUtil.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioProgressReportIntervalElapsedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PeriodicPlaybackProgressReportEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

public class ConvertibleAudioProgressReportIntervalEvent implements
        ConvertibleAudioPlayerEvent<AudioProgressReportIntervalElapsedEvent, PeriodicPlaybackProgressReportEvent> {

    @Override
    public PeriodicPlaybackProgressReportEvent convert(AudioProgressReportIntervalElapsedEvent event) {
        return new PeriodicPlaybackProgressReportEvent(AlexaTypesUtil.convertPlaybackReports(event.getPlaybackReports()));
    }

    /**
     * The playback state is ignored, so the result matches the one-argument form, and a null event
     * fails on getPlaybackReports in either form.
     */
    @Override
    public PeriodicPlaybackProgressReportEvent convert(AudioProgressReportIntervalElapsedEvent event, AudioPlayerPlaybackState playbackState) {
        return this.convert(event);
    }
}
