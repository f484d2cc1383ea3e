/*
 * Puts a native FFmpeg decoding context behind the ExtensionDecoder buffer loop. The constructor
 * checks that the native libraries load, maps the format's MIME type to an FFmpeg codec name and
 * opens a context, throwing FfmpegDecoderException if any step fails. Each decode passes one input
 * sample and a fixed-size output buffer to native code, limits the output to the bytes written and
 * then refreshes the channel count and sample rate from the context. Reset and release forward to
 * the native context and keep the stored handle current.
 */
package com.google.android.exoplayer.ext.ffmpeg;

import android.media.AudioFormat;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleHolder;
import com.google.android.exoplayer.ext.exo2adapter.ExtensionDecoder;
import com.google.android.exoplayer.ext.exo2adapter.ExtensionInputBuffer;
import com.google.android.exoplayer.ext.exo2adapter.ExtensionOutputBuffer;

import java.nio.ByteBuffer;

/**
 * Decodes audio with the native FFmpeg libraries, into 16-bit or float PCM at the output sample
 * rate.
 */
public final class FfmpegDecoder extends ExtensionDecoder {

    /**
     * Float samples take four bytes against two for 16-bit, so the float buffer is twice the size:
     * 131072 against 65536.
     */
    private static final int OUTPUT_BUFFER_SIZE_16BIT = 65536;
    private static final int OUTPUT_BUFFER_SIZE_FLOAT = 131072;

    private final String codecName;
    private final boolean outputFloat;
    private final int outputBufferSize;
    /**
     * Handle to the native context; 0 means none, which the constructor treats as failed
     * initialization and releaseDecoder stores after freeing.
     */
    private long nativeContext;
    /**
     * These start from the input format and are overwritten after each decode with what the native
     * context reports.
     */
    private int channelCount;
    private int sampleRate;

    public FfmpegDecoder(int numInputBuffers, int numOutputBuffers, int initialInputBufferSize,
            MediaFormat format, boolean outputFloat, int outputSampleRate)
            throws FfmpegDecoderException {
        super(numInputBuffers, numOutputBuffers, initialInputBufferSize);
        if (!FfmpegLibrary.isAvailable()) {
            throw new FfmpegDecoderException("Failed to load decoder native libraries.");
        }
        // Null for any format FfmpegLibrary does not map, for example raw PCM that is neither
        // 24-bit nor 32-bit.
        codecName = FfmpegLibrary.getCodecName(format.mimeType, format.pcmEncoding);
        if (codecName == null) {
            throw new FfmpegDecoderException("No FFmpeg decoder for " + format.mimeType);
        }
        this.outputFloat = outputFloat;
        this.outputBufferSize = outputFloat ? OUTPUT_BUFFER_SIZE_FLOAT : OUTPUT_BUFFER_SIZE_16BIT;
        // Only the first initialization data entry is passed to FFmpeg as extra data; an empty
        // list passes null.
        byte[] extraData = format.initializationData.isEmpty() ? null : format.initializationData.get(0);
        // outputSampleRate goes to native code apart from the source rate, yet getSampleRate
        // reports the format's rate until the first decode updates it.
        nativeContext = ffmpegInitialize(codecName, extraData, outputFloat, format.sampleRate,
                format.channelCount, outputSampleRate);
        if (nativeContext == 0) {
            throw new FfmpegDecoderException("Initialization failed.");
        }
        channelCount = format.channelCount;
        sampleRate = format.sampleRate;
    }

    @Override
    public String getDecoderName() {
        return "ffmpeg-" + codecName;
    }

    @Override
    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getEncoding() {
        return outputFloat ? AudioFormat.ENCODING_PCM_FLOAT : AudioFormat.ENCODING_PCM_16BIT;
    }

    @Override
    protected void decode(ExtensionInputBuffer inputBuffer, ExtensionOutputBuffer outputBuffer)
            throws FfmpegDecoderException {
        SampleHolder sample = inputBuffer.sampleHolder;
        ByteBuffer outputData = outputBuffer.init(sample.timeUs, outputBufferSize);
        // The input length is data.limit(), so the sample data must already be flipped for
        // reading; a negative result is an error code, any other is the number of bytes written.
        int result = ffmpegDecode(nativeContext, sample.data, sample.data.limit(), outputData,
                outputBufferSize);
        if (result < 0) {
            throw new FfmpegDecoderException("Error decoding (see logcat). Code: " + result);
        }
        // Limiting to result exposes only the written bytes: a result of 4096 leaves 4096 readable
        // bytes even though outputBufferSize is 65536.
        outputData.limit(result);
        // Refreshed after every decode so the getters follow what the native context reports, not
        // only the original format.
        channelCount = ffmpegGetChannelCount(nativeContext);
        sampleRate = ffmpegGetSampleRate(nativeContext);
    }

    @Override
    protected void resetDecoder() {
        // The native reset returns the context to use from now on, which replaces the stored
        // handle.
        nativeContext = ffmpegReset(nativeContext);
    }

    @Override
    protected void releaseDecoder() {
        ffmpegRelease(nativeContext);
        // Clears the handle so nativeContext no longer refers to the freed context.
        nativeContext = 0;
    }

    private native long ffmpegInitialize(String codecName, byte[] extraData, boolean outputFloat,
            int rawSampleRate, int rawChannelCount, int outputSampleRate);

    private native int ffmpegDecode(long context, ByteBuffer inputData, int inputSize,
            ByteBuffer outputData, int outputSize);

    private native int ffmpegGetChannelCount(long context);

    private native int ffmpegGetSampleRate(long context);

    private native long ffmpegReset(long context);

    private native void ffmpegRelease(long context);
}
