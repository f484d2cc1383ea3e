/*
 * Converts an interval-elapsed event into ProgressReportIntervalElapsedEvent. The deprecated
 * single-argument convert routes through the two-argument one with a null state. On both paths the
 * event's playback reports are converted by AlexaTypesUtil, while the token, offset and attributes
 * come only from the playback state.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioProgressReportIntervalElapsedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.ProgressReportIntervalElapsedEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

public class ConvertibleAudioProgressReportInterval1xEvent implements
        ConvertibleAudioPlayerEvent<AudioProgressReportIntervalElapsedEvent, ProgressReportIntervalElapsedEvent> {

    @Override
    @Deprecated
    public ProgressReportIntervalElapsedEvent convert(AudioProgressReportIntervalElapsedEvent event) {
        return this.convert(event, null);
    }

    @Override
    public ProgressReportIntervalElapsedEvent convert(AudioProgressReportIntervalElapsedEvent event, AudioPlayerPlaybackState playbackState) {
        // With no state only the reports are available, so the reports-only constructor is used.
        // The event must be non-null on both paths because getPlaybackReports is called on it.
        if (playbackState == null) {
            return new ProgressReportIntervalElapsedEvent(AlexaTypesUtil.convertPlaybackReports(event.getPlaybackReports()));
        }

        return new ProgressReportIntervalElapsedEvent(
                playbackState.getContentToken(),
                playbackState.getOffsetMs(),
                AlexaTypesUtil.convertPlaybackAttributes(playbackState.getPlaybackAttributes()),
                AlexaTypesUtil.convertPlaybackReports(event.getPlaybackReports())
        );
    }
}
