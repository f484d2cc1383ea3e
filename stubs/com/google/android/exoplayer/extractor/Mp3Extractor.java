// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): recognises MPEG audio (MP3) after an
// optional ID3v2 tag. A Xing/Info header gives the exact duration; otherwise the first frame's
// bitrate is taken as constant.
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.C;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.MediaFormatHolder;
import com.google.android.exoplayer.util.MimeTypes;

final class Mp3Extractor implements Extractor {

    private static final int MAX_SYNC_SEARCH_BYTES = 64 * 1024;
    private static final int[] SAMPLE_RATES_V1 = {44100, 48000, 32000};
    private static final int[] BITRATES_V1_L1 =
            {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448};
    private static final int[] BITRATES_V1_L2 =
            {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384};
    private static final int[] BITRATES_V1_L3 =
            {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2_L1 =
            {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256};
    private static final int[] BITRATES_V2 = {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    /** The size of an ID3v2 tag at {@code offset}, 0 when there is none, or -1 if more is needed. */
    static int id3Size(byte[] data, int offset, int length) {
        if (offset + 10 > length) {
            return -1;
        }
        if (data[offset] != 'I' || data[offset + 1] != 'D' || data[offset + 2] != '3') {
            return 0;
        }
        int size = (data[offset + 6] & 0x7F) << 21 | (data[offset + 7] & 0x7F) << 14
                | (data[offset + 8] & 0x7F) << 7 | (data[offset + 9] & 0x7F);
        return 10 + size + ((data[offset + 5] & 0x10) != 0 ? 10 : 0);
    }

    @Override
    public long sniff(byte[] data, int length, long streamLength, MediaFormatHolder formatHolder) {
        int start = id3Size(data, 0, length);
        if (start < 0) {
            return RESULT_NEED_MORE_DATA;
        }
        int searchEnd = start + MAX_SYNC_SEARCH_BYTES;
        for (int position = start; position < searchEnd; position++) {
            if (position + 4 > length) {
                return RESULT_NEED_MORE_DATA;
            }
            int header = be32(data, position);
            int frameSize = frameSize(header);
            if (frameSize <= 0) {
                continue;
            }
            // A second frame right after the first rules out a chance match.
            if (position + frameSize + 4 > length) {
                return RESULT_NEED_MORE_DATA;
            }
            if (frameSize(be32(data, position + frameSize)) <= 0) {
                continue;
            }
            return format(data, position, header, streamLength, formatHolder);
        }
        return RESULT_NOT_THIS_FORMAT;
    }

    private static long format(byte[] data, int position, int header, long streamLength,
            MediaFormatHolder formatHolder) {
        int version = (header >>> 19) & 3;
        int layer = (header >>> 17) & 3;
        int sampleRate = sampleRate(header);
        boolean mono = ((header >>> 6) & 3) == 3;
        int samplesPerFrame = layer == 3 ? 384 : (layer == 1 && version != 3) ? 576 : 1152;
        int bitrate = bitrateKbps(header) * 1000;
        long durationUs = C.UNKNOWN_TIME_US;
        int xingOffset = position + 4 + (version == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17));
        // Only Xing and Info headers give a duration here; the real extractor also reads VBRI
        // headers and uses the Xing table of contents for seeking.
        if (tag(data, xingOffset, "Xing") || tag(data, xingOffset, "Info")) {
            int flags = be32(data, xingOffset + 4);
            if ((flags & 1) != 0) {
                long frames = be32(data, xingOffset + 8) & 0xFFFFFFFFL;
                durationUs = frames * samplesPerFrame * 1000000L / sampleRate;
                if (streamLength != C.LENGTH_UNBOUNDED && durationUs > 0) {
                    bitrate = (int) ((streamLength - position) * 8000000L / durationUs);
                }
            }
        }
        if (durationUs == C.UNKNOWN_TIME_US && streamLength != C.LENGTH_UNBOUNDED) {
            durationUs = (streamLength - position) * 8000000L / bitrate;
        }
        formatHolder.format = MediaFormat.createAudioFormat(null, MimeTypes.AUDIO_MPEG, bitrate,
                4096, durationUs, mono ? 1 : 2, sampleRate, null, null, MediaFormat.NO_VALUE);
        return position;
    }

    /** The size of the frame with this header, or -1 when it is not a valid frame header. */
    private static int frameSize(int header) {
        if ((header & 0xFFE00000) != 0xFFE00000) {
            return -1;
        }
        int version = (header >>> 19) & 3;
        int layer = (header >>> 17) & 3;
        int bitrateIndex = (header >>> 12) & 15;
        int sampleRateIndex = (header >>> 10) & 3;
        if (version == 1 || layer == 0 || bitrateIndex == 0 || bitrateIndex == 15
                || sampleRateIndex == 3) {
            return -1;
        }
        int bitrate = bitrateKbps(header) * 1000;
        int sampleRate = sampleRate(header);
        int padding = (header >>> 9) & 1;
        if (layer == 3) {
            return (12 * bitrate / sampleRate + padding) * 4;
        }
        return (version == 3 || layer == 2 ? 144 : 72) * bitrate / sampleRate + padding;
    }

    private static int bitrateKbps(int header) {
        int version = (header >>> 19) & 3;
        int layer = (header >>> 17) & 3;
        int index = ((header >>> 12) & 15) - 1;
        if (version == 3) {
            return (layer == 3 ? BITRATES_V1_L1 : layer == 2 ? BITRATES_V1_L2 : BITRATES_V1_L3)[index];
        }
        return (layer == 3 ? BITRATES_V2_L1 : BITRATES_V2)[index];
    }

    private static int sampleRate(int header) {
        int version = (header >>> 19) & 3;
        int rate = SAMPLE_RATES_V1[(header >>> 10) & 3];
        return version == 3 ? rate : version == 2 ? rate / 2 : rate / 4;
    }

    private static boolean tag(byte[] data, int offset, String tag) {
        if (offset + 12 > data.length) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (data[offset + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static int be32(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16
                | (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF);
    }
}
