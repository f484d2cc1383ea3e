// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): recognises native FLAC streams from
// their STREAMINFO block. Without a stream length, the bitrate is taken as 60% of the PCM rate.
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.C;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.MediaFormatHolder;
import com.google.android.exoplayer.util.MimeTypes;

/**
 * Reads STREAMINFO after any ID3 tag, walks the metadata blocks to the first audio frame and
 * returns that offset with an estimated bitrate; unlike ExoPlayer's extractors, it never reads
 * frames.
 */
final class FlacExtractor implements Extractor {

    @Override
    public long sniff(byte[] data, int length, long streamLength, MediaFormatHolder formatHolder) {
        int start = Mp3Extractor.id3Size(data, 0, length);
        if (start < 0 || start + 42 > length) {
            return RESULT_NEED_MORE_DATA;
        }
        if (data[start] != 'f' || data[start + 1] != 'L' || data[start + 2] != 'a'
                || data[start + 3] != 'C' || (data[start + 4] & 0x7F) != 0) {
            return RESULT_NOT_THIS_FORMAT;
        }
        int info = start + 8;
        int sampleRate = (data[info + 10] & 0xFF) << 12 | (data[info + 11] & 0xFF) << 4
                | (data[info + 12] & 0xFF) >> 4;
        int channels = ((data[info + 12] >> 1) & 7) + 1;
        int bitsPerSample = ((data[info + 12] & 1) << 4 | (data[info + 13] & 0xFF) >> 4) + 1;
        long totalSamples = (long) (data[info + 13] & 0xF) << 32 | (data[info + 14] & 0xFFL) << 24
                | (data[info + 15] & 0xFF) << 16 | (data[info + 16] & 0xFF) << 8 | (data[info + 17] & 0xFF);
        if (sampleRate == 0) {
            return RESULT_NOT_THIS_FORMAT;
        }
        // The audio frames follow the last metadata block.
        int position = start + 4;
        boolean last = false;
        while (!last) {
            if (position + 4 > length) {
                return RESULT_NEED_MORE_DATA;
            }
            last = (data[position] & 0x80) != 0;
            position += 4 + ((data[position + 1] & 0xFF) << 16 | (data[position + 2] & 0xFF) << 8
                    | (data[position + 3] & 0xFF));
        }
        long durationUs = totalSamples > 0 ? totalSamples * 1000000L / sampleRate : C.UNKNOWN_TIME_US;
        int bitrate = streamLength != C.LENGTH_UNBOUNDED && durationUs > 0
                ? (int) ((streamLength - position) * 8000000L / durationUs)
                : sampleRate * channels * bitsPerSample * 6 / 10;
        formatHolder.format = MediaFormat.createAudioFormat(null, MimeTypes.AUDIO_FLAC, bitrate,
                MediaFormat.NO_VALUE, durationUs, channels, sampleRate, null, null,
                MediaFormat.NO_VALUE);
        return position;
    }
}
