/*
 * Keeps running counts of a track's format changes as the history logger hands it states one at a
 * time, and hands them to the metrics recorder when record() is called. Every count depends on the
 * format of the previous state that had one, so states must arrive in the order they happened.
 * setUp ignores the manifest. record() reports the counts as they stand and does not reset them.
 */
package com.amazon.alexamediaplayer.playback.adaptive.metrics;

import android.text.TextUtils;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.Metrics;
import com.amazon.alexamediaplayer.playback.adaptive.ABRHistoryLogger;
import com.amazon.alexamediaplayer.playback.adaptive.StateFormatBlob;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;

/**
 * Counts the format changes of a track: all of them, those to a higher or lower bitrate (apart
 * for those made at the track's beginning, before it first played) and those to another codec.
 * The counts are recorded when the track's history is recorded.
 */
public class ABRFormatChangeMetricsProcessor implements ABRHistoryLogger.Listener {
    private final IMetricsRecorder metricsRecorder;

    /**
     * The last non-null format seen; the first format sets it without counting as a change.
     */
    private Format lastFormat;
    /**
     * Set by the first PLAYING state and never cleared, so it splits beginning changes from later
     * ones.
     */
    private boolean hasPlayed;
    private int changes;
    private int higher;
    private int lower;
    private int higherAtBeginning;
    private int lowerAtBeginning;
    private int codecChanges;

    public ABRFormatChangeMetricsProcessor(IMetricsRecorder metricsRecorder) {
        this.metricsRecorder = metricsRecorder;
    }

    @Override
    public void setUp(long durationUs, MediaPresentationDescription manifest) {
    }

    @Override
    public synchronized void addState(StateFormatBlob stateFormatBlob) {
        // This is set before the format is compared, so a change that arrives with the first
        // PLAYING state counts as higher or lower, not as a beginning change.
        if (stateFormatBlob.getExoState() == ABRHistoryLogger.ExoState.PLAYING) {
            hasPlayed = true;
        }
        final Format format = stateFormatBlob.getFormat();
        // A state without a format is skipped and leaves lastFormat as it was, so the next format
        // is compared with the one before the gap.
        if (format == null || format == lastFormat) {
            return;
        }
        // An equal but distinct Format object is not counted, yet it still replaces lastFormat
        // below.
        if (lastFormat != null && !format.equals(lastFormat)) {
            changes++;
            // A change with the same bitrate counts only in changes and, if the codec differs, in
            // codecChanges. For example, 128000 to 128000 with another codec adds one to each of
            // those two.
            if (format.bitrate > lastFormat.bitrate) {
                if (hasPlayed) {
                    higher++;
                } else {
                    higherAtBeginning++;
                }
            } else if (format.bitrate < lastFormat.bitrate) {
                if (hasPlayed) {
                    lower++;
                } else {
                    lowerAtBeginning++;
                }
            }
            // TextUtils.equals treats two null codec strings as equal, so null to null is no codec
            // change.
            if (!TextUtils.equals(format.codecs, lastFormat.codecs)) {
                codecChanges++;
            }
        }
        lastFormat = format;
    }

    @Override
    public synchronized void record() {
        metricsRecorder.recordCount(Metrics.ABRMetric.DOWNSTREAM_FORMAT_CHANGED, changes);
        metricsRecorder.recordCount(Metrics.ABRMetric.DOWNSTREAM_FORMAT_CHANGED_BITRATE_HIGHER, higher);
        metricsRecorder.recordCount(Metrics.ABRMetric.DOWNSTREAM_FORMAT_CHANGED_BITRATE_LOWER, lower);
        metricsRecorder.recordCount(Metrics.ABRMetric.DOWNSTREAM_FORMAT_CHANGED_BITRATE_HIGHER_TRACK_BEGINNING,
                higherAtBeginning);
        metricsRecorder.recordCount(Metrics.ABRMetric.DOWNSTREAM_FORMAT_CHANGED_BITRATE_LOWER_TRACK_BEGINNING,
                lowerAtBeginning);
        metricsRecorder.recordCount(Metrics.ABRMetric.DOWNSTREAM_FORMAT_CHANGED_CODEC, codecChanges);
    }
}
