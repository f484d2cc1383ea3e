/*
 * Turns MediaCodec audio renderer events into log lines and error metrics. Decoder initialization
 * adds a count of 0 on success and 1 on failure to one decode-error metric. Crypto, write and
 * AudioTrack initialization errors each record an occurrence of their own metric, and underruns
 * are only logged.
 */
package com.amazon.alexamediaplayer.playback;

import android.media.MediaCodec;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.Metrics;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;

/**
 * Receiver of {@link com.google.android.exoplayer.MediaCodecAudioTrackRenderer.EventListener}
 * callbacks.
 */
class MediaCodecAudioTrackRendererMetricRecorder
        implements MediaCodecAudioTrackRenderer.EventListener {
    private final NiceLogger logger;
    private final IMetricsRecorder metricsRecorder;

    /**
     * Constructs an instance of this class
     *
     * @param metricsRecorder FlexibleMetrics instance to record events
     * @param niceLogger Nice logger for this event receiver
     */
    public MediaCodecAudioTrackRendererMetricRecorder(IMetricsRecorder metricsRecorder,
            NiceLogger niceLogger) {
        this.logger = niceLogger;
        this.metricsRecorder = metricsRecorder;
    }

    /**
     * Recording 0 instead of nothing gives the decode-error metric a sample for each successful
     * initialization, so averaging its samples gives the share of initializations that failed.
     */
    @Override
    public void onDecoderInitialized(String decoderName, long initializedTimestampMs,
            long initializationDurationMs) {
        logger.d("onDecoderInitialized: %s", decoderName);
        double amount = 0;
        metricsRecorder.recordCount(Metrics.AMPErrorMetric.TRACK_RENDERER_DECODE_ERROR, amount);
    }

    @Override
    public void onDecoderInitializationError(
            MediaCodecTrackRenderer.DecoderInitializationException e) {
        logger.e(e, "onDecoderInitializationError: %s", e.getMessage());
        double amount = 1.0;
        metricsRecorder.recordCount(Metrics.AMPErrorMetric.TRACK_RENDERER_DECODE_ERROR, amount);
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        logger.e(e, "onCryptoError: %s", e.getMessage());
        metricsRecorder.recordOccurrence(Metrics.AMPErrorMetric.TRACK_RENDERER_CRYPTO_ERROR);
    }

    /**
     * Records no metric; the underrun is logged at verbose level with the time since the last
     * feed.
     */
    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs,
            long elapsedSinceLastFeedMs) {
        logger.v("onAudioTrackUnderrun. time elapsed since last feed ms: %d",
                elapsedSinceLastFeedMs);
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        logger.e(e, "onAudioTrackWriteError: %s", e.getMessage());
        metricsRecorder.recordOccurrence(Metrics.AMPErrorMetric.TRACK_RENDERER_WRITE_ERROR);
    }

    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        logger.e(e, "onAudioTrackInitializationError: %s", e.getMessage());
        metricsRecorder.recordOccurrence(Metrics.AMPErrorMetric.TRACK_RENDERER_INIT_ERROR);
    }
}
