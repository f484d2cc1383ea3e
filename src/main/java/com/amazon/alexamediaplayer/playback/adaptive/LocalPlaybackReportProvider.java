package com.amazon.alexamediaplayer.playback.adaptive;

import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackAttributes;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.util.LinkedList;
import java.util.List;

import lombok.Value;

/**
 * A class which manages information of a played track
 * When: {@link #addState(StateFormatBlob)} is called and the state changes, a PlaybackAttributeBlob
 * is created and a {@link PlaybackReport} is added to {@link #playbackReports}
 * This information is then fetched using {@link #popPlaybackReports(long)} which will also clear
 * the collected reports
 */
public class LocalPlaybackReportProvider implements ABRHistoryLogger.Listener, IPlaybackReportProvider {
    private final static NiceLogger LOGGER = AMPLogger.loggerForClass(LocalPlaybackReportProvider.class);
    private static final Joiner NEWLINE_JOINER = Joiner.on('\n');

    /**
     * A {@link PlaybackAttributes} type for storing values at a specific state
     */
    @Value
    private static class PlaybackAttributeBlob {
        private final long mediaTimeMs;
        private final ABRHistoryLogger.ExoState exoState;
        private final PlaybackAttributes playbackAttributes;

        private boolean isSeeking() {
            return exoState == ABRHistoryLogger.ExoState.SEEKING;
        }
    }

    private final List<PlaybackReport> playbackReports = new LinkedList<PlaybackReport>();
    private PlaybackAttributeBlob playbackAttributeBlob;

    @Override
    public synchronized void addState(StateFormatBlob stateFormatBlob) {
        PlaybackAttributeBlob current = new PlaybackAttributeBlob(stateFormatBlob.getMediaTimeMs(),
                stateFormatBlob.getExoState(), playbackAttributesFromStateFormatBlob(stateFormatBlob));

        //If the playback attributes are null,
        // then we don't want to add this attribute yet
        //Skip to the next one
        if (current.getPlaybackAttributes() == null) {
            return;
        }

        // After a seek the next state starts a new span without a report, so the time spent
        // seeking is never reported.
        if (playbackAttributeBlob == null || playbackAttributeBlob.isSeeking()) {
            playbackAttributeBlob = current;
        } else if (current.isSeeking()) {
            // A seek ends the current span at the time the seek starts.
            generateReport(current);
        } else if ((current.playbackAttributes != null) &&
                !current.playbackAttributes.equals(playbackAttributeBlob.playbackAttributes)) {
            generateReport(current);
        }
    }

    /**
     * Generates a {@link PlaybackReport} using values in current and playbackAttributeBlob
     * Add the generated report to {@link #playbackReports}
     * Mark {@link #playbackAttributeBlob} to current
     */
    private synchronized void generateReport(PlaybackAttributeBlob current) {
        //Generate a playback report and add to reports
        playbackReports.add(new PlaybackReport(playbackAttributeBlob.mediaTimeMs,
                current.mediaTimeMs,
                playbackAttributeBlob.playbackAttributes));

        //Mark current to be the blob
        playbackAttributeBlob = current;
    }

    @Override
    public synchronized PlaybackAttributes getPlaybackAttributesAtTime(long mediaTimeMs) {
        // The time argument is ignored; the latest attributes are always returned.
        return playbackAttributeBlob != null ? playbackAttributeBlob.playbackAttributes : null;
    }

    @Override
    public synchronized List<PlaybackReport> popPlaybackReports(long mediaTimeMs) {
        if (playbackAttributeBlob == null || playbackAttributeBlob.getPlaybackAttributes() == null) {
            return ImmutableList.of();
        }

        //Add the current state as a reportblob if the state is not seeking
        //If the state is seeking, the report up to the seek was already generated
        // when the seek began
        if (!playbackAttributeBlob.isSeeking()) {
            PlaybackAttributeBlob current = new PlaybackAttributeBlob(mediaTimeMs,
                    playbackAttributeBlob.exoState, playbackAttributeBlob.playbackAttributes);
            generateReport(current);
        }

        // A copy is returned so that clearing the list does not empty it.
        List<PlaybackReport> copy = ImmutableList.copyOf(playbackReports);
        playbackReports.clear();
        LOGGER.d("popPlaybackReports - popping playback reports: " + NEWLINE_JOINER.join(copy));
        return copy;
    }

    @Override
    public void setUp(long durationMs, MediaPresentationDescription manifest) {
        //no-op
    }

    @Override
    public void record() {
        //no-op
    }

    /**
     * A helper method to create a {@link PlaybackAttributes} from a {@link StateFormatBlob}
     * @param stateFormatBlob A {@link StateFormatBlob}
     */
    private static PlaybackAttributes playbackAttributesFromStateFormatBlob(StateFormatBlob stateFormatBlob) {
        if (stateFormatBlob == null || stateFormatBlob.getFormat() == null) {
            return null;
        } else {
            Format exoPlayerFormat = stateFormatBlob.getFormat();
            return new PlaybackAttributes(exoPlayerFormat.streamName, exoPlayerFormat.codecs,
                    exoPlayerFormat.audioSamplingRate, exoPlayerFormat.bitrate);
        }
    }
}
