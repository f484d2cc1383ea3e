/*
 * Builds a ProgressReportIntervalUpdatedEvent from playback state alone. The deprecated
 * one-argument convert passes a null state and so gets the no-argument event, while the
 * two-argument form fills in the content token, the offset and the attributes converted by
 * AlexaTypesUtil. The incoming updated event's own fields are not read on either path.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioProgressReportIntervalUpdatedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.ProgressReportIntervalUpdatedEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

public class ConvertibleAudioProgressReportIntervalUpdatedEvent implements
        ConvertibleAudioPlayerEvent<AudioProgressReportIntervalUpdatedEvent, ProgressReportIntervalUpdatedEvent> {
    @Deprecated
    @Override
    public ProgressReportIntervalUpdatedEvent convert(AudioProgressReportIntervalUpdatedEvent event) {
        return this.convert(event, null);
    }

    @Override
    public ProgressReportIntervalUpdatedEvent convert(AudioProgressReportIntervalUpdatedEvent event, AudioPlayerPlaybackState playbackState) {
        // A null state has to be handled here rather than rejected, because the deprecated
        // overload passes null on every call.
        if (playbackState == null) {
            return new ProgressReportIntervalUpdatedEvent();
        }

        return new ProgressReportIntervalUpdatedEvent(
                playbackState.getContentToken(),
                playbackState.getOffsetMs(),
                AlexaTypesUtil.convertPlaybackAttributes(playbackState.getPlaybackAttributes())
        );
    }
}
