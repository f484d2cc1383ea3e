// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): recognises MP4/M4A files whose moov
// box comes before the media data; the duration comes from mvhd and the codec from the first audio
// sample entry.
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.C;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.MediaFormatHolder;
import com.google.android.exoplayer.util.MimeTypes;

final class Mp4Extractor implements Extractor {

    private String mimeType;
    private int channels;
    private int sampleRate;
    private long durationUs;

    @Override
    public long sniff(byte[] data, int length, long streamLength, MediaFormatHolder formatHolder) {
        if (length < 8) {
            return RESULT_NEED_MORE_DATA;
        }
        if (!type(data, 4, "ftyp")) {
            return RESULT_NOT_THIS_FORMAT;
        }
        mimeType = null;
        durationUs = C.UNKNOWN_TIME_US;
        long position = 0;
        while (true) {
            if (position + 8 > length) {
                return RESULT_NEED_MORE_DATA;
            }
            int offset = (int) position;
            long size = be32(data, offset);
            int headerSize = 8;
            if (size == 1) {
                if (position + 16 > length) {
                    return RESULT_NEED_MORE_DATA;
                }
                size = be32(data, offset + 8) << 32 | be32(data, offset + 12);
                headerSize = 16;
            } else if (size == 0) {
                size = streamLength == C.LENGTH_UNBOUNDED ? -1 : streamLength - position;
            }
            if (type(data, offset + 4, "mdat")) {
                // A file whose mdat comes before its moov is rejected here, while the real
                // extractor skips the mdat and reads the moov that follows it.
                if (mimeType == null || durationUs <= 0) {
                    return RESULT_NOT_THIS_FORMAT;
                }
                long mediaSize = size > 0 ? size - headerSize
                        : streamLength == C.LENGTH_UNBOUNDED ? -1 : streamLength - position - headerSize;
                if (mediaSize <= 0) {
                    return RESULT_NOT_THIS_FORMAT;
                }
                // Sample times then follow from an average bitrate over the whole mdat, not from
                // the sample tables that the real extractor reads.
                int bitrate = (int) (mediaSize * 8000000L / durationUs);
                formatHolder.format = MediaFormat.createAudioFormat(null, mimeType, bitrate,
                        MediaFormat.NO_VALUE, durationUs, channels, sampleRate, null, null,
                        MediaFormat.NO_VALUE);
                return position + headerSize;
            }
            if (size < headerSize) {
                return RESULT_NOT_THIS_FORMAT;
            }
            if (type(data, offset + 4, "moov")) {
                if (position + size > length) {
                    return RESULT_NEED_MORE_DATA;
                }
                parseContainer(data, offset + 8, (int) (position + size));
            }
            position += size;
        }
    }

    private void parseContainer(byte[] data, int start, int end) {
        int position = start;
        while (position + 8 <= end) {
            int size = (int) be32(data, position);
            if (size < 8 || position + size > end) {
                return;
            }
            if (type(data, position + 4, "trak") || type(data, position + 4, "mdia")
                    || type(data, position + 4, "minf") || type(data, position + 4, "stbl")) {
                parseContainer(data, position + 8, position + size);
            } else if (type(data, position + 4, "mvhd")) {
                boolean version1 = data[position + 8] == 1;
                long timescale = be32(data, position + (version1 ? 28 : 20));
                long duration = version1 ? be32(data, position + 32) << 32 | be32(data, position + 36)
                        : be32(data, position + 24);
                if (timescale > 0) {
                    durationUs = duration * 1000000L / timescale;
                }
            } else if (type(data, position + 4, "stsd") && mimeType == null && size >= 16 + 36) {
                int entry = position + 16;
                String codecMimeType = codecMimeType(data, entry + 4);
                if (codecMimeType != null) {
                    mimeType = codecMimeType;
                    channels = (data[entry + 24] & 0xFF) << 8 | (data[entry + 25] & 0xFF);
                    sampleRate = (data[entry + 32] & 0xFF) << 8 | (data[entry + 33] & 0xFF);
                }
            }
            position += size;
        }
    }

    private static String codecMimeType(byte[] data, int offset) {
        if (type(data, offset, "mp4a")) {
            return MimeTypes.AUDIO_AAC;
        } else if (type(data, offset, "ac-3")) {
            return MimeTypes.AUDIO_AC3;
        } else if (type(data, offset, "ec-3")) {
            return MimeTypes.AUDIO_E_AC3;
        } else if (type(data, offset, "Opus")) {
            return MimeTypes.AUDIO_OPUS;
        } else if (type(data, offset, "fLaC")) {
            return MimeTypes.AUDIO_FLAC;
        } else if (type(data, offset, ".mp3")) {
            return MimeTypes.AUDIO_MPEG;
        } else if (type(data, offset, "alac")) {
            return "audio/alac";
        }
        return null;
    }

    private static boolean type(byte[] data, int offset, String type) {
        for (int i = 0; i < 4; i++) {
            if (data[offset + i] != type.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static long be32(byte[] data, int offset) {
        return ((data[offset] & 0xFFL) << 24) | (data[offset + 1] & 0xFF) << 16
                | (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF);
    }
}
