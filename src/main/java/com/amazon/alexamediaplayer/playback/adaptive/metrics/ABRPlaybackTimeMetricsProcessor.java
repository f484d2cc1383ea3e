/*
 * Times each state from its arrival to the next state's arrival on the elapsed-realtime clock. A
 * state's time is therefore charged only when the following state arrives, or, for the last one,
 * when record() is called. setUp must run before the states for the playable-quality times to be
 * kept; without a manifest those times are skipped. record() closes the open interval, then
 * reports buffering counts, the buffering ratio and, if anything played, the total playing time
 * and each quality's share of it.
 */
package com.amazon.alexamediaplayer.playback.adaptive.metrics;

import android.os.SystemClock;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.Metrics;
import com.amazon.alexamediaplayer.playback.adaptive.ABRHistoryLogger;
import com.amazon.alexamediaplayer.playback.adaptive.StateFormatBlob;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.dash.mpd.Representation;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures how long a track played at each quality, and how long it buffered. A quality is the
 * highest, the lowest or a middle bitrate, both among the formats the device can play (the
 * manifest's audio formats whose sample rate the output supports) and among those it did play.
 * The times are recorded when the track's history is recorded.
 */
public class ABRPlaybackTimeMetricsProcessor implements ABRHistoryLogger.Listener {
    private final IMetricsRecorder metricsRecorder;
    /**
     * Representations with a higher sampling rate than this are left out of the playable range.
     */
    private final int outputSampleRate;

    /**
     * -1 means no bitrate has been seen yet; each bound is set by the first bitrate and then only
     * widened.
     */
    private int highestPlayableBitrate = -1;
    private int lowestPlayableBitrate = -1;
    private int highestPlayedBitrate = -1;
    private int lowestPlayedBitrate = -1;

    /**
     * The latest state and its arrival time; its time is not yet counted.
     */
    private StateFormatBlob lastState;
    private long lastStateTimeMs;
    private boolean hasPlayed;
    private long totalPlayingMs;
    private long bufferingBeforePlaybackMs;
    private long totalBufferingMs;
    private boolean bufferedBeforePlayback;
    private long playingMsAtHighestPlayable;
    private long playingMsAtLowestPlayable;
    private long playingMsAtMiddlePlayable;
    /** Playing time per bitrate, to split up once the highest and lowest played are known. */
    private final Map<Integer, Long> playingMsByBitrate = new HashMap<>();

    public ABRPlaybackTimeMetricsProcessor(IMetricsRecorder metricsRecorder, int outputSampleRate) {
        this.metricsRecorder = metricsRecorder;
        this.outputSampleRate = outputSampleRate;
    }

    @Override
    public synchronized void setUp(long durationUs, MediaPresentationDescription manifest) {
        if (manifest == null) {
            return;
        }
        // Every period is scanned, so the playable range spans all audio representations in the
        // manifest.
        for (int p = 0; p < manifest.getPeriodCount(); p++) {
            final Period period = manifest.getPeriod(p);
            for (AdaptationSet adaptationSet : period.adaptationSets) {
                if (adaptationSet.type != AdaptationSet.TYPE_AUDIO) {
                    continue;
                }
                for (Representation representation : adaptationSet.representations) {
                    final Format format = representation.format;
                    // For example, with an output rate of 48000, a 96000 Hz representation is not
                    // playable.
                    if (format.audioSamplingRate > outputSampleRate) {
                        continue;
                    }
                    if (highestPlayableBitrate < 0 || format.bitrate > highestPlayableBitrate) {
                        highestPlayableBitrate = format.bitrate;
                    }
                    if (lowestPlayableBitrate < 0 || format.bitrate < lowestPlayableBitrate) {
                        lowestPlayableBitrate = format.bitrate;
                    }
                }
            }
        }
    }

    @Override
    public synchronized void addState(StateFormatBlob stateFormatBlob) {
        final long nowMs = SystemClock.elapsedRealtime();
        if (lastState != null) {
            // The previous state gets the time up to now; the new one waits for the next state or
            // for record().
            account(lastState, nowMs - lastStateTimeMs);
        }
        lastState = stateFormatBlob;
        lastStateTimeMs = nowMs;
    }

    private void account(StateFormatBlob state, long elapsedMs) {
        switch (state.getExoState()) {
            case PLAYING:
                // Once set, later buffering no longer counts as buffering before playback.
                hasPlayed = true;
                totalPlayingMs += elapsedMs;
                final Format format = state.getFormat();
                if (format != null) {
                    final Long soFar = playingMsByBitrate.get(format.bitrate);
                    // Time is kept per bitrate because the highest and lowest played are only
                    // known at the end.
                    playingMsByBitrate.put(format.bitrate, (soFar == null ? 0 : soFar) + elapsedMs);
                    accountPlayable(format.bitrate, elapsedMs);
                    if (highestPlayedBitrate < 0 || format.bitrate > highestPlayedBitrate) {
                        highestPlayedBitrate = format.bitrate;
                    }
                    if (lowestPlayedBitrate < 0 || format.bitrate < lowestPlayedBitrate) {
                        lowestPlayedBitrate = format.bitrate;
                    }
                }
                break;
            case BUFFERING:
                totalBufferingMs += elapsedMs;
                if (!hasPlayed) {
                    bufferedBeforePlayback = true;
                    bufferingBeforePlaybackMs += elapsedMs;
                }
                break;
            default:
                break;
        }
    }

    private void accountPlayable(int bitrate, long elapsedMs) {
        // Without a playable range from setUp, no playing time goes to any playable quality.
        if (highestPlayableBitrate < 0) {
            return;
        }
        // Highest is checked first, so with a single playable bitrate all time goes to highest.
        // Bitrates outside the range fall into the nearer end. For example, with 64000 to 256000
        // playable, 320000 counts as highest, 128000 as middle and 48000 as lowest.
        if (bitrate >= highestPlayableBitrate) {
            playingMsAtHighestPlayable += elapsedMs;
        } else if (bitrate <= lowestPlayableBitrate) {
            playingMsAtLowestPlayable += elapsedMs;
        } else {
            playingMsAtMiddlePlayable += elapsedMs;
        }
    }

    @Override
    public synchronized void record() {
        // The interval restarts at now, so a later addState or record does not count this time
        // twice.
        if (lastState != null) {
            final long nowMs = SystemClock.elapsedRealtime();
            account(lastState, nowMs - lastStateTimeMs);
            lastStateTimeMs = nowMs;
        }

        metricsRecorder.recordCount(Metrics.ABRMetric.BUFFER_UNDERRUN_BEFORE_PLAYBACK_BEGINS,
                bufferedBeforePlayback ? 1 : 0);
        metricsRecorder.recordTimerEvent(Metrics.ABRMetric.RAW_TIME_OF_BUFFER_UNDERRUN_BEFORE_PLAYBACK_BEGINS,
                bufferingBeforePlaybackMs);
        // One only when it buffered but never reached PLAYING.
        metricsRecorder.recordCount(Metrics.ABRMetric.FAILURE_TO_START_DUE_TO_BUFFER_UNDERRUN,
                bufferedBeforePlayback && !hasPlayed ? 1 : 0);
        // This guard avoids dividing by zero. For example, 3000 ms buffering and 57000 ms playing
        // give 0.05.
        if (totalPlayingMs + totalBufferingMs > 0) {
            metricsRecorder.recordCount(Metrics.ABRMetric.RATIO_OF_BUFFER_UNDERRUN_VS_ENTIRE_PLAYBACK,
                    (double) totalBufferingMs / (totalPlayingMs + totalBufferingMs));
        }
        // Without playing time the shares would divide by zero, so nothing more is reported.
        if (totalPlayingMs <= 0) {
            return;
        }
        metricsRecorder.recordTimerEvent(Metrics.ABRMetric.TOTAL_RAW_PLAYBACK_TIME, totalPlayingMs);

        if (highestPlayableBitrate >= 0) {
            recordShare(Metrics.ABRMetric.RAW_PLAYBACK_TIME_AT_HIGHEST_QUALITY_PLAYABLE,
                    Metrics.ABRMetric.PERCENTAGE_OF_PLAYBACK_TIME_AT_HIGHEST_QUALITY_PLAYABLE, playingMsAtHighestPlayable);
            recordShare(Metrics.ABRMetric.RAW_PLAYBACK_TIME_AT_LOWEST_QUALITY_PLAYABLE,
                    Metrics.ABRMetric.PERCENTAGE_OF_PLAYBACK_TIME_AT_LOWEST_QUALITY_PLAYABLE, playingMsAtLowestPlayable);
            recordShare(Metrics.ABRMetric.RAW_PLAYBACK_TIME_AT_MIDDLE_QUALITY_PLAYABLE,
                    Metrics.ABRMetric.PERCENTAGE_OF_PLAYBACK_TIME_AT_MIDDLE_QUALITY_PLAYABLE, playingMsAtMiddlePlayable);
        }
        // Both bitrates are put in the map in the same branch that sets them, so get finds an
        // entry for each.
        if (highestPlayedBitrate >= 0) {
            recordShare(Metrics.ABRMetric.RAW_PLAYBACK_TIME_AT_HIGHEST_QUALITY_PLAYED,
                    Metrics.ABRMetric.PERCENTAGE_OF_PLAYBACK_TIME_AT_HIGHEST_QUALITY_PLAYED,
                    playingMsByBitrate.get(highestPlayedBitrate));
            recordShare(Metrics.ABRMetric.RAW_PLAYBACK_TIME_AT_LOWEST_QUALITY_PLAYED,
                    Metrics.ABRMetric.PERCENTAGE_OF_PLAYBACK_TIME_AT_LOWEST_QUALITY_PLAYED,
                    playingMsByBitrate.get(lowestPlayedBitrate));
        }
    }

    /**
     * The percentage is taken of all playing time. For example, 15000 ms of 60000 ms gives 25.0.
     */
    private void recordShare(Metrics.ABRMetric rawMetric, Metrics.ABRMetric percentageMetric, long ms) {
        metricsRecorder.recordTimerEvent(rawMetric, ms);
        metricsRecorder.recordCount(percentageMetric, 100.0 * ms / totalPlayingMs);
    }
}
