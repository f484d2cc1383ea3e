/*
 * Decides whether FFmpeg can decode an audio format and builds the decoder for it, choosing float
 * or 16-bit PCM output. supportsFormat first checks that the native library is loaded, then that
 * the MIME type and PCM encoding are decodable and that some output encoding can be played.
 * createDecoder repeats the float decision with the same helpers, so a format gets float output
 * only if the constructor flag allows it and the device can take float PCM.
 */
package com.google.android.exoplayer.ext.ffmpeg;

import android.media.AudioFormat;
import android.util.Log;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.ext.exo2adapter.ExtensionDecoderFactory;
import com.google.android.exoplayer.ext.log.LogUtil;
import com.google.android.exoplayer.util.Util;

public final class FfmpegDecoderFactory implements ExtensionDecoderFactory {
    private static final String TAG = LogUtil.tagFor(FfmpegDecoderFactory.class);

    private final AudioCapabilities audioCapabilities;
    private FfmpegDecoder decoder;
    private final boolean enableFloatOutput;
    private int outputSampleRate;

    public FfmpegDecoderFactory(AudioCapabilities audioCapabilities, boolean enableFloatOutput, int outputSampleRate) {
        this.audioCapabilities = audioCapabilities;
        this.enableFloatOutput = enableFloatOutput;
        this.outputSampleRate = outputSampleRate;
    }

    @Override
    public FormatSupport supportsFormat(MediaFormat format) {
        // The library check comes first, so an unloaded library reports an unsupported type rather
        // than an unsupported subtype.
        if (!FfmpegLibrary.isAvailable()) {
            return FormatSupport.FORMAT_UNSUPPORTED_TYPE;
        }
        if (!FfmpegLibrary.supportsFormat(format.mimeType, format.pcmEncoding) || !isOutputSupported(format)) {
            return FormatSupport.FORMAT_UNSUPPORTED_SUBTYPE;
        }
        return FormatSupport.FORMAT_HANDLED;
    }

    @Override
    public FfmpegDecoder createDecoder(MediaFormat format) throws FfmpegDecoderException {
        // A maxInputSize of -1 means the format gives no size, so the fixed fallback is used
        // instead.
        int inputBufferSize = format.maxInputSize != -1 ? format.maxInputSize : 5760;

        boolean needFloat = enableFloatOutput && shouldUseFloatOutput(format);
        Log.d(TAG, "Using float output for format: " + format + " outputFloat: " + needFloat);
        // Each call replaces the stored decoder, so the field holds only the most recently created
        // one.
        decoder = new FfmpegDecoder(16, 16, inputBufferSize, format, needFloat, outputSampleRate);

        return decoder;
    }

    private boolean isOutputSupported(MediaFormat format) {
        // A format is playable if the float path applies or if 16-bit PCM output is possible for
        // its channel count.
        return shouldUseFloatOutput(format) || supportsOutput(format.channelCount, AudioFormat.ENCODING_PCM_16BIT);
    }

    private boolean shouldUseFloatOutput(MediaFormat format) {
        if (!enableFloatOutput || !supportsOutput(format.channelCount, AudioFormat.ENCODING_PCM_FLOAT)) {
            return false;
        }
        // Raw PCM uses float output only for high-resolution encodings; AC-3 and MPEG-H never do;
        // all other MIME types always do.
        if (format != null && format.mimeType != null) {
            String mimeType = format.mimeType;
            int mimeTypeIndex = -1;
            int hashCode = mimeType.hashCode();
            // The hash comparison narrows the candidates, and equals confirms the match. Any
            // unmatched type keeps index -1 and falls to the default branch.
            if (hashCode != -1260888455) {
                if (hashCode != 187078296) {
                    if (hashCode == 187094639 && mimeType.equals("audio/raw")) {
                        mimeTypeIndex = 0;
                    }
                } else if (mimeType.equals("audio/ac3")) {
                    mimeTypeIndex = 1;
                }
            } else if (mimeType.equals("audio/mpeg-h")) {
                mimeTypeIndex = 2;
            }
            switch (mimeTypeIndex) {
                case 0:
                    // 24-bit, 32-bit or float PCM.
                    return format.pcmEncoding == Integer.MIN_VALUE ||
                            format.pcmEncoding == 1073741824 ||
                            format.pcmEncoding == AudioFormat.ENCODING_PCM_FLOAT;
                case 1:
                    return false;
                case 2:
                    return false;
                default:
                    return true;
            }
        }
        // A null format or MIME type gets no float output.
        return false;
    }

    private boolean supportsOutput(int channelCount, int encoding) {
        // Linear PCM needs no capability lookup. Float output requires API 21 or later.
        if (Util.isEncodingLinearPcm(encoding)) {
            return encoding != AudioFormat.ENCODING_PCM_FLOAT || Util.SDK_INT >= 21;
        } else {
            // For other encodings, a channel count of -1 means unknown and passes. For example, 6
            // channels pass when the maximum is 8.
            return audioCapabilities != null && audioCapabilities.supportsEncoding(encoding)
                    && (channelCount == -1 || channelCount <= audioCapabilities.getMaxChannelCount());
        }
    }

}
