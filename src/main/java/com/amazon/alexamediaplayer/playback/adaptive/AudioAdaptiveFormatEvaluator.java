package com.amazon.alexamediaplayer.playback.adaptive;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.LogWritable;
import com.amazon.androidlogutil.nicelogger.filters.DuplicateMessageBlockingLogFilter;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.chunk.MediaChunk;
import com.google.android.exoplayer.upstream.BandwidthMeter;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Picks the highest format whose bitrate fits the bandwidth estimate, and uses the buffered
 * duration to hold off switches up or down.
 */
public class AudioAdaptiveFormatEvaluator implements FormatEvaluator {
    // The fraction selected from the measured available bandwidth to attempt to use.
    public static final float DEFAULT_BANDWIDTH_FRACTION = 0.75f;
    // The bitrate cap to use when there's no bandwidth estimate available for the initial playback.
    public static final long DEFAULT_MAX_INITIAL_BITRATE = 460000L;
    // The amount of time to buffer before switching to a format with higher quality.
    public static final long DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_US = TimeUnit.SECONDS.toMicros(10L);
    // The buffered duration at or above which a switch to a format with lower quality is held off.
    public static final long DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_US = TimeUnit.SECONDS.toMicros(25L);
    // The minimum distance ahead of the playback position a chunk must start at to be discarded
    // when switching up in quality.
    public static final long DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_US = TimeUnit.SECONDS.toMicros(25L);

    private final LogWritable LOGGER = AMPLogger.loggerForClass(AudioAdaptiveFormatEvaluator.class).withFilter(DuplicateMessageBlockingLogFilter.builder().compareFormat(false).build());

    private final BandwidthMeter bandwidthMeter;
    private final long maxInitialBitrate;
    private final float bandwidthFraction;
    private final long minDurationForQualityIncreaseUs;
    private final long maxDurationForQualityDecreaseUs;
    private final long minDurationToRetainAfterDiscardUs;
    private final String trackId;

    AudioAdaptiveFormatEvaluator(BandwidthMeter bandwidthMeter,
                                 String trackId,
                                 long maxInitialBitrate,
                                 long minDurationForQualityIncreaseUs,
                                 long maxDurationForQualityDecreaseUs,
                                 long minDurationToRetainAfterDiscardUs,
                                 float bandwidthFraction) {
        this.bandwidthMeter = bandwidthMeter;
        this.trackId = trackId;
        this.maxInitialBitrate = maxInitialBitrate;
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseUs;
        this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseUs;
        this.minDurationToRetainAfterDiscardUs = minDurationToRetainAfterDiscardUs;
        this.bandwidthFraction = bandwidthFraction;
    }

    /**
     * @param bandwidthMeter Provides an estimate of the currently available bandwidth.
     */
    public AudioAdaptiveFormatEvaluator(BandwidthMeter bandwidthMeter, String trackId) {
        this(bandwidthMeter,
                trackId,
                DEFAULT_MAX_INITIAL_BITRATE,
                DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_US,
                DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_US,
                DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_US,
                DEFAULT_BANDWIDTH_FRACTION);
    }

    @Override
    public void evaluate(List<? extends MediaChunk> queue, long playbackPositionUs, Format[] formats, Evaluation evaluation) {
        // Buffer is measured from the playback position to the end of the last queued chunk; e.g.
        // an end at 30 s while playing at 12 s gives 18 s.
        long bufferedDurationUs = queue.isEmpty() ? 0 : (queue.get(queue.size() - 1).endTimeUs - playbackPositionUs);
        Format current = evaluation.format;
        Format ideal = determineIdealFormat(formats, bandwidthMeter.getBitrateEstimate());
        LOGGER.i("Current playback position: [" + TimeUnit.MICROSECONDS.toMillis(playbackPositionUs)
                        + "ms], buffered duration: [" + TimeUnit.MICROSECONDS.toMillis(bufferedDurationUs)
                        + "ms], bitrate estimate: [%sbps], format: [%s], ideal format determined to be: [%s], for [%s]",
                AMPLogger.convertToHumanReadableScale(bandwidthMeter.getBitrateEstimate()),
                current,
                ideal,
                trackId);

        // With no current format neither flag is set, so the ideal format is taken at once and no
        // trigger is set.
        boolean isIdealHigherQualityThanCurrent = ideal != null && current != null && ideal.bitrate > current.bitrate;
        boolean isIdealLowerQualityThanCurrent = ideal != null && current != null && ideal.bitrate < current.bitrate;
        if (isIdealHigherQualityThanCurrent) {
            // With the defaults, buffer under 10 s blocks a switch up; from 10 s up to 25 s the
            // switch happens without dropping any chunks.
            if (bufferedDurationUs < minDurationForQualityIncreaseUs) {
                // The ideal format is of higher quality, but insufficient buffer exists.
                // Don't increase quality for now
                ideal = current;
            } else if (bufferedDurationUs >= minDurationToRetainAfterDiscardUs) {
                // The ideal format is of higher quality, and we have sufficient buffer.
                // Switch up in quality and discard all chunks from the first one that starts far
                // enough ahead and has a lower bandwidth than the ideal format, so that any
                // higher-quality chunks already buffered are kept.
                for (int i = 1; i < queue.size(); i++) {
                    MediaChunk thisChunk = queue.get(i);
                    long timeulSecondsAfterThisChunk = thisChunk.startTimeUs - playbackPositionUs;
                    if (timeulSecondsAfterThisChunk >= minDurationToRetainAfterDiscardUs &&
                        thisChunk.format.bitrate < ideal.bitrate) {
                        // queueSize i keeps chunks 0..i-1 and drops the rest, so they are loaded
                        // again in the new format.
                        evaluation.queueSize = i;
                        break;
                    }
                }
            }
        } else if (isIdealLowerQualityThanCurrent && bufferedDurationUs >= maxDurationForQualityDecreaseUs) {
            // The ideal format is of lower quality, but sufficient buffer exists.
            // Don't decrease quality for now
            ideal = current;
        }
        // The comparison is by reference; the trigger marks a switch chosen by this adaptive
        // logic.
        if (current != null && ideal != current) {
            evaluation.trigger = MediaChunk.TRIGGER_ADAPTIVE;
        }
        evaluation.format = ideal;
    }

    private Format determineIdealFormat(Format[] formats, long bandwidth) {
        long effectiveBandwidth;
        if (bandwidth == BandwidthMeter.NO_ESTIMATE) {
            effectiveBandwidth = maxInitialBitrate;
        } else {
            // E.g. an estimate of 400000 bps with fraction 0.75 allows formats up to 300000 bps.
            effectiveBandwidth = (long) (bandwidth * bandwidthFraction);
        }
        // An empty format array gives null, and the evaluation format is then set to null.
        if (formats.length == 0) {
            return null;
        }
        for (Format format : formats) {
            //Formats is already sorted in decreasing order of quality.
            //Return the highest quality format that can still playback nicely without waiting for a buffer.
            if (format != null && format.bitrate <= effectiveBandwidth) {
                return format;
            }
        }
        //Fallback to lowest quality format.
        return formats[formats.length - 1];
    }

    @Override
    public void enable() {
        //no-op
    }

    @Override
    public void disable() {
        //no-op
    }
}
