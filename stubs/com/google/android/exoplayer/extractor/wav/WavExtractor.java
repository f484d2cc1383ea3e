// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): recognises RIFF WAVE files of PCM.
package com.google.android.exoplayer.extractor.wav;

import android.media.AudioFormat;

import com.google.android.exoplayer.C;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.MediaFormatHolder;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.util.MimeTypes;
import com.google.android.exoplayer.util.Util;

public final class WavExtractor implements Extractor {

    private static final int FORMAT_PCM = 1;
    private static final int FORMAT_FLOAT = 3;
    private static final int FORMAT_EXTENSIBLE = 0xFFFE;

    @Override
    public long sniff(byte[] data, int length, long streamLength, MediaFormatHolder formatHolder) {
        if (length < 12) {
            return RESULT_NEED_MORE_DATA;
        }
        if (!tag(data, 0, "RIFF") || !tag(data, 8, "WAVE")) {
            return RESULT_NOT_THIS_FORMAT;
        }
        int channels = 0;
        int sampleRate = 0;
        int byteRate = 0;
        int encoding = 0;
        int position = 12;
        while (true) {
            if (position + 8 > length) {
                return RESULT_NEED_MORE_DATA;
            }
            long chunkSize = le32(data, position + 4);
            if (tag(data, position, "fmt ")) {
                if (position + 24 > length) {
                    return RESULT_NEED_MORE_DATA;
                }
                int type = le16(data, position + 8);
                channels = le16(data, position + 10);
                sampleRate = (int) le32(data, position + 12);
                byteRate = (int) le32(data, position + 16);
                int bits = le16(data, position + 22);
                if (type == FORMAT_FLOAT && bits == 32) {
                    encoding = AudioFormat.ENCODING_PCM_FLOAT;
                } else if (type == FORMAT_PCM || type == FORMAT_EXTENSIBLE) {
                    encoding = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT
                            : bits == 16 ? AudioFormat.ENCODING_PCM_16BIT
                            : bits == 24 ? Util.ENCODING_PCM_24BIT
                            : bits == 32 ? Util.ENCODING_PCM_32BIT : 0;
                }
                if (encoding == 0 || channels == 0 || byteRate == 0) {
                    return RESULT_NOT_THIS_FORMAT;
                }
            } else if (tag(data, position, "data")) {
                if (byteRate == 0) {
                    return RESULT_NOT_THIS_FORMAT;
                }
                long dataStart = position + 8;
                // A size of 0 or 0xFFFFFFFF is written by streaming encoders that do not know it.
                long dataSize = chunkSize == 0 || chunkSize == 0xFFFFFFFFL ? C.LENGTH_UNBOUNDED : chunkSize;
                if (streamLength != C.LENGTH_UNBOUNDED) {
                    long available = streamLength - dataStart;
                    dataSize = dataSize == C.LENGTH_UNBOUNDED ? available : Math.min(dataSize, available);
                }
                long durationUs = dataSize == C.LENGTH_UNBOUNDED
                        ? C.UNKNOWN_TIME_US : dataSize * 1000000L / byteRate;
                formatHolder.format = MediaFormat.createAudioFormat(null, MimeTypes.AUDIO_RAW,
                        byteRate * 8, MediaFormat.NO_VALUE, durationUs, channels, sampleRate, null,
                        null, encoding);
                return dataStart;
            }
            position += 8 + chunkSize + (chunkSize & 1);
        }
    }

    private static boolean tag(byte[] data, int offset, String tag) {
        for (int i = 0; i < 4; i++) {
            if (data[offset + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static int le16(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }

    private static long le32(byte[] data, int offset) {
        return (le16(data, offset) | (long) le16(data, offset + 2) << 16) & 0xFFFFFFFFL;
    }
}
