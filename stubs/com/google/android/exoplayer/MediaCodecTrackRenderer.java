// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a renderer that would decode with a
// platform MediaCodec. The stand-in looks up the decoder through the MediaCodecSelector when a
// format arrives (failing as ExoPlayer does when there is none), then takes the samples off the
// source as the playback position reaches them; nothing is decoded or output.
package com.google.android.exoplayer;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer.util.MimeTypes;
import com.google.android.exoplayer.util.Util;

public abstract class MediaCodecTrackRenderer extends SampleSourceTrackRenderer {

    public interface EventListener {

        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs,
                long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {

        public final String mimeType;

        DecoderInitializationException(MediaFormat format, Throwable cause) {
            super("Decoder init failed: no decoder for " + format, cause);
            this.mimeType = format.mimeType;
        }
    }

    protected final Handler eventHandler;
    private final EventListener eventListener;
    private final MediaCodecSelector mediaCodecSelector;
    private final MediaFormatHolder formatHolder = new MediaFormatHolder();
    private final SampleHolder sampleHolder = new SampleHolder(false);

    private MediaFormat format;
    private String decoderName;
    private boolean sourceIsReady;
    private boolean inputStreamEnded;
    /** The position up to which samples have been taken off the source. */
    private long renderedUpToUs;
    private long currentPositionUs;
    private long lastFeedElapsedRealtimeMs;

    public MediaCodecTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
            Handler eventHandler, EventListener eventListener) {
        super(source);
        this.mediaCodecSelector = mediaCodecSelector;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    protected void doSomeWork(long positionUs, long elapsedRealtimeUs, boolean sourceIsReady)
            throws ExoPlaybackException {
        this.sourceIsReady = sourceIsReady;
        this.currentPositionUs = positionUs;
        boolean wasFed = renderedUpToUs > positionUs;
        while (!inputStreamEnded && (format == null || renderedUpToUs <= positionUs)) {
            sampleHolder.clearData();
            int result = readSource(positionUs, formatHolder, sampleHolder);
            if (result == SampleSource.SAMPLE_READ) {
                // Samples play back to back, as an audio track plays its frames.
                renderedUpToUs = Math.max(renderedUpToUs, sampleHolder.timeUs)
                        + sampleDurationUs(sampleHolder.size);
                lastFeedElapsedRealtimeMs = elapsedRealtimeUs / 1000;
            } else if (result == SampleSource.FORMAT_READ) {
                onInputFormatChanged(formatHolder.format);
            } else if (result == SampleSource.END_OF_STREAM) {
                inputStreamEnded = true;
            } else {
                break;
            }
        }
        if (wasFed && renderedUpToUs <= positionUs && !inputStreamEnded
                && getState() == STATE_STARTED) {
            onOutputUnderrun(elapsedRealtimeUs / 1000 - lastFeedElapsedRealtimeMs);
        }
    }

    /** The output ran out of media while playing. */
    protected void onOutputUnderrun(long elapsedSinceLastFeedMs) {
    }

    private void onInputFormatChanged(MediaFormat newFormat) throws ExoPlaybackException {
        MediaFormat oldFormat = format;
        format = newFormat;
        if (decoderName != null && oldFormat != null
                && Util.areEqual(oldFormat.mimeType, newFormat.mimeType)) {
            return;
        }
        long startMs = SystemClock.elapsedRealtime();
        DecoderInfo decoderInfo;
        try {
            // This stub always asks for a non-secure decoder, where ExoPlayer asks for a secure
            // one when DRM-protected content requires it.
            decoderInfo = mediaCodecSelector.getDecoderInfo(newFormat.mimeType, false);
        } catch (MediaCodecUtil.DecoderQueryException e) {
            throw decoderInitializationError(new DecoderInitializationException(newFormat, e));
        }
        if (decoderInfo == null) {
            throw decoderInitializationError(new DecoderInitializationException(newFormat, null));
        }
        decoderName = decoderInfo.name;
        final long nowMs = SystemClock.elapsedRealtime();
        // ExoPlayer's measured time also covers creating and starting the codec; this stub creates
        // none, so the duration spans only the decoder lookup.
        final long durationMs = nowMs - startMs;
        if (eventHandler != null && eventListener != null) {
            final String name = decoderName;
            eventHandler.post(() -> eventListener.onDecoderInitialized(name, nowMs, durationMs));
        }
    }

    private ExoPlaybackException decoderInitializationError(
            final DecoderInitializationException e) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(() -> eventListener.onDecoderInitializationError(e));
        }
        return new ExoPlaybackException(e);
    }

    private long sampleDurationUs(int size) {
        if (MimeTypes.AUDIO_RAW.equals(format.mimeType) && format.sampleRate > 0
                && format.channelCount > 0) {
            int bytesPerSample = format.pcmEncoding == AudioFormat.ENCODING_PCM_8BIT ? 1
                    : format.pcmEncoding == Util.ENCODING_PCM_24BIT ? 3
                    : format.pcmEncoding == Util.ENCODING_PCM_32BIT
                    || format.pcmEncoding == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
            return size * 1000000L / ((long) format.sampleRate * format.channelCount * bytesPerSample);
        }
        return format.bitrate > 0 ? size * 8000000L / format.bitrate : 0;
    }

    @Override
    protected void onDiscontinuity(long positionUs) {
        inputStreamEnded = false;
        renderedUpToUs = positionUs;
        currentPositionUs = positionUs;
    }

    @Override
    protected boolean isEnded() {
        long endUs = format != null && format.durationUs != C.UNKNOWN_TIME_US
                ? Math.max(renderedUpToUs, format.durationUs) : renderedUpToUs;
        return inputStreamEnded && currentPositionUs >= endUs;
    }

    @Override
    protected boolean isReady() {
        return format != null
                && (sourceIsReady || inputStreamEnded || renderedUpToUs > currentPositionUs);
    }

    @Override
    protected void onDisabled() throws ExoPlaybackException {
        format = null;
        decoderName = null;
        super.onDisabled();
    }
}
