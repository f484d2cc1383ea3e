// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): recognises AAC in ADTS frames. The
// bitrate is the average of the frames at hand (each frame holds 1024 samples).
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.C;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.MediaFormatHolder;
import com.google.android.exoplayer.util.MimeTypes;

/**
 * Checks for ADTS frames after any ID3 tag and reports an AAC track whose bitrate is averaged over
 * the complete frames at hand, needing two frames to decide; unlike ExoPlayer's AdtsExtractor, it
 * only sniffs and never reads samples.
 */
final class AdtsExtractor implements Extractor {

    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};
    private static final int MIN_FRAMES = 2;

    @Override
    public long sniff(byte[] data, int length, long streamLength, MediaFormatHolder formatHolder) {
        int start = Mp3Extractor.id3Size(data, 0, length);
        if (start < 0 || start + 7 > length) {
            return RESULT_NEED_MORE_DATA;
        }
        if (frameLength(data, start) <= 0) {
            return RESULT_NOT_THIS_FORMAT;
        }
        int sampleRateIndex = (data[start + 2] >> 2) & 0xF;
        int channels = ((data[start + 2] & 1) << 2) | ((data[start + 3] >> 6) & 3);
        int frames = 0;
        long bytes = 0;
        int position = start;
        while (position + 7 <= length) {
            int frameLength = frameLength(data, position);
            if (frameLength <= 0) {
                if (frames < MIN_FRAMES) {
                    return RESULT_NOT_THIS_FORMAT;
                }
                break;
            }
            if (position + frameLength > length) {
                break;
            }
            frames++;
            bytes += frameLength;
            position += frameLength;
        }
        if (frames < MIN_FRAMES) {
            return RESULT_NEED_MORE_DATA;
        }
        int sampleRate = SAMPLE_RATES[sampleRateIndex];
        int bitrate = (int) (bytes * 8 * sampleRate / (frames * 1024L));
        long durationUs = streamLength == C.LENGTH_UNBOUNDED ? C.UNKNOWN_TIME_US
                : (streamLength - start) * 8000000L / bitrate;
        formatHolder.format = MediaFormat.createAudioFormat(null, MimeTypes.AUDIO_AAC, bitrate,
                MediaFormat.NO_VALUE, durationUs, channels, sampleRate, null, null,
                MediaFormat.NO_VALUE);
        return start;
    }

    /** The length of the ADTS frame at {@code offset}, or -1 when there is none. */
    private static int frameLength(byte[] data, int offset) {
        if ((data[offset] & 0xFF) != 0xFF || (data[offset + 1] & 0xF6) != 0xF0
                || ((data[offset + 2] >> 2) & 0xF) >= SAMPLE_RATES.length) {
            return -1;
        }
        int frameLength = (data[offset + 3] & 3) << 11 | (data[offset + 4] & 0xFF) << 3
                | (data[offset + 5] & 0xFF) >> 5;
        return frameLength > 7 ? frameLength : -1;
    }
}
