/*
 * Converts a progress-report-delay event into the speech-model ProgressReportDelayElapsedEvent.
 * The deprecated one-argument convert delegates with a null playback state, which produces the
 * no-argument event. With a state, the content token, the offset in milliseconds and the
 * attributes converted by AlexaTypesUtil are passed to the constructor.
 */
package com.amazon.alexamediaplayer.v2factory.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioProgressReportDelayElapsedEvent;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.ProgressReportDelayElapsedEvent;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleAudioPlayerEvent;

public class ConvertibleAudioProgressReportDelay1xEvent implements
        ConvertibleAudioPlayerEvent<AudioProgressReportDelayElapsedEvent, ProgressReportDelayElapsedEvent> {
    @Deprecated
    @Override
    public ProgressReportDelayElapsedEvent convert(AudioProgressReportDelayElapsedEvent event) {
        return this.convert(event, null);
    }

    @Override
    public ProgressReportDelayElapsedEvent convert(AudioProgressReportDelayElapsedEvent event, AudioPlayerPlaybackState playbackState) {
        // The source event's own data is not read here, so without state there is nothing to fill
        // and the no-argument constructor is used.
        if (playbackState == null) {
            return new ProgressReportDelayElapsedEvent();
        }

        return new ProgressReportDelayElapsedEvent(
                playbackState.getContentToken(),
                playbackState.getOffsetMs(),
                AlexaTypesUtil.convertPlaybackAttributes(playbackState.getPlaybackAttributes())
        );
    }
}
