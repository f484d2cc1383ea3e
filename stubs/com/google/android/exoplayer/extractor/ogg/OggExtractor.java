// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): recognises Ogg Vorbis and Ogg Opus.
// The bitrate is the Vorbis nominal one, else it is worked out from the granule position (the
// sample count) of the last whole page at hand.
package com.google.android.exoplayer.extractor.ogg;

import com.google.android.exoplayer.C;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.MediaFormatHolder;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.util.MimeTypes;

public final class OggExtractor implements Extractor {

    private static final int PAGE_HEADER_SIZE = 27;
    private static final int OPUS_GRANULE_RATE = 48000;

    @Override
    public long sniff(byte[] data, int length, long streamLength, MediaFormatHolder formatHolder) {
        if (length < PAGE_HEADER_SIZE) {
            return RESULT_NEED_MORE_DATA;
        }
        if (data[0] != 'O' || data[1] != 'g' || data[2] != 'g' || data[3] != 'S') {
            return RESULT_NOT_THIS_FORMAT;
        }
        int firstPageEnd = pageEnd(data, 0, length);
        if (firstPageEnd < 0) {
            return RESULT_NEED_MORE_DATA;
        }
        int packet = PAGE_HEADER_SIZE + (data[26] & 0xFF);
        if (firstPageEnd - packet < 19) {
            return RESULT_NOT_THIS_FORMAT;
        }
        String mimeType;
        int channels;
        int sampleRate;
        int granuleRate;
        long preSkip = 0;
        int bitrate = 0;
        if (startsWith(data, packet, "\u0001vorbis")) {
            mimeType = MimeTypes.AUDIO_VORBIS;
            channels = data[packet + 11] & 0xFF;
            sampleRate = (int) le(data, packet + 12, 4);
            granuleRate = sampleRate;
            bitrate = (int) le(data, packet + 20, 4);
        } else if (startsWith(data, packet, "OpusHead")) {
            mimeType = MimeTypes.AUDIO_OPUS;
            channels = data[packet + 9] & 0xFF;
            sampleRate = OPUS_GRANULE_RATE;
            granuleRate = OPUS_GRANULE_RATE;
            preSkip = le(data, packet + 10, 2);
        } else {
            return RESULT_NOT_THIS_FORMAT;
        }
        if (bitrate <= 0) {
            long lastGranule = 0;
            int lastPageEnd = 0;
            for (int page = firstPageEnd; page < length; ) {
                int end = pageEnd(data, page, length);
                if (end < 0) {
                    break;
                }
                long granule = le(data, page + 6, 8);
                if (granule > preSkip) {
                    lastGranule = granule - preSkip;
                    lastPageEnd = end;
                }
                page = end;
            }
            if (lastGranule == 0) {
                return RESULT_NEED_MORE_DATA;
            }
            bitrate = (int) ((lastPageEnd - firstPageEnd) * 8L * granuleRate / lastGranule);
        }
        long durationUs = streamLength == C.LENGTH_UNBOUNDED ? C.UNKNOWN_TIME_US
                : (streamLength - firstPageEnd) * 8000000L / bitrate;
        formatHolder.format = MediaFormat.createAudioFormat(null, mimeType, bitrate,
                MediaFormat.NO_VALUE, durationUs, channels, sampleRate, null, null,
                MediaFormat.NO_VALUE);
        return firstPageEnd;
    }

    /** The offset after the page at {@code offset}, or -1 when it is not all at hand. */
    private static int pageEnd(byte[] data, int offset, int length) {
        if (offset + PAGE_HEADER_SIZE > length || data[offset] != 'O' || data[offset + 1] != 'g') {
            return -1;
        }
        int segments = data[offset + 26] & 0xFF;
        int end = offset + PAGE_HEADER_SIZE + segments;
        if (end > length) {
            return -1;
        }
        for (int i = 0; i < segments; i++) {
            end += data[offset + PAGE_HEADER_SIZE + i] & 0xFF;
        }
        return end <= length ? end : -1;
    }

    private static boolean startsWith(byte[] data, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            if (data[offset + i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static long le(byte[] data, int offset, int bytes) {
        long value = 0;
        for (int i = bytes - 1; i >= 0; i--) {
            value = value << 8 | (data[offset + i] & 0xFF);
        }
        return value;
    }
}
