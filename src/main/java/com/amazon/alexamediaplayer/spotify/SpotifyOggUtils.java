package com.amazon.alexamediaplayer.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * Parser utilities for Spotify's Ogg Vorbis tracks.
 */
public class SpotifyOggUtils {
    private static final String TAG = AMPLogger.tagForClass(SpotifyOggUtils.class);

    // OGG Header marker
    static final byte[] OGG_HEADER_MK = new byte[] { 79, 103, 103, 83 }; // OggS
    static final byte[] VORBIS_HEADER_MK = new byte[] { 118, 111, 114, 98, 105, 115}; // vorbis
    public static final int PAGE_HEADER_STATIC_SIZE = 27;

    /**
     * Looks for beginning of Ogg container and returns offset.
     * @return If ogg header found, non-negative offset in buffer otherwise -1.
     */
    public static int scanForOggHeader(byte[] buffer, int offset, int len) {
        // Clamped to the buffer so an overlong len cannot read past its end.
        final int max = Math.min(buffer.length, offset + len);
        // Strict less-than: a marker ending exactly at max is not found, and validateHeader never
        // reads past max.
        while (offset + OGG_HEADER_MK.length < max) {
            if (validateHeader(buffer, offset, OGG_HEADER_MK)) {
                return offset;
            }
            ++offset;
        }
        return -1;
    }

    /**
     * Load an Ogg Header beginning at an offset within the buffer.  Does not check for
     * OGG_HEADER_MK; considers the header invalid if len is too short to hold it.
     * @return The OggHeader mostly for its 'headerSize' parameter, or null if header invalid.
     * If OggHeader is null, behaves as-if there is no Ogg header found.
     */
    public static OggHeader loadOggHeader(final byte[] buffer, final int dataOffset,
                                          final int len) {
        // Only requires the 27 fixed bytes; the segment table length is checked after reading the
        // count.
        if (dataOffset >= 0 && len >= SpotifyOggUtils.PAGE_HEADER_STATIC_SIZE) {
            OggHeader info = new OggHeader(buffer, dataOffset, len);

            // e.g. 3 segments need 30 bytes; a shorter len means a partial header and returns
            // null.
            if (len >= info.headerSize) {
                boolean readingValid = info.readSegments(buffer);

                if (readingValid) {
                    return info;
                }
            }
        }

        return null;
    }

    public static short readOggShort(final byte[] buffer, final int offset) {
        return (short) readOggVarint(buffer, offset, 2);
    }

    public static int readOggInt(final byte[] buffer, final int offset) {
        return (int) readOggVarint(buffer, offset, 4);
    }

    public static long readOggLong(final byte[] buffer, final int offset) {
        return readOggVarint(buffer, offset, 8);
    }

    /**
     * Reads up to len bytes little-endian; bytes past the buffer end are treated as zero rather
     * than throwing.
     */
    private static long readOggVarint(final byte[] buffer,
                                      final int offset,
                                      final int len) {
        long acc = 0;
        long i = 0;
        int j = offset;

        // little-endian, len bytes starting at offset
        while (j < offset + len && j < buffer.length) {
            // Masking with 0xff stops sign extension of negative bytes.
            acc |= ((long) buffer[j] & 0xff) << i;
            i += 8;
            ++j;
        }

        return acc;
    }

    /**
     * Precondition: checkStart plus the marker length must be within the buffer, or this throws.
     */
    public static boolean validateHeader(
            final byte[] buffer,
            final int checkStart,
            final byte[] oggHeaderMk) {
        for (int i = 0; i < oggHeaderMk.length; ++i) {
            if (oggHeaderMk[i] != buffer[checkStart + i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Walks consecutive Ogg pages holding Vorbis headers and returns the offset just past them.
     */
    public static int bytesInVorbisHeaders(final byte[] buffer, int offset) {
        OggHeader vHeader;
        boolean vsVorbis = true;

        do {
            // Each page must start exactly at offset; there is no scanning for the marker between
            // pages.
            vHeader = loadOggHeader(buffer, offset, buffer.length - offset);
            if (vHeader != null) {
                int voff = offset + vHeader.headerSize + vHeader.bodySize;
                // The +1 skips the Vorbis packet type byte that precedes the "vorbis" identifier.
                vsVorbis = offset + vHeader.headerSize + 1 + VORBIS_HEADER_MK.length <= buffer.length
                        && validateHeader(buffer, offset + vHeader.headerSize + 1, VORBIS_HEADER_MK);
                Log.v(TAG, "OggHeader at " + offset + " is "
                      + (vsVorbis ? "Vorbis voff=" + (offset + vHeader.headerSize) : "not vorbis"));
                if (vsVorbis) {
                    offset = voff;
                }
            }
        } while (vHeader != null && vsVorbis);

        // offset can exceed the buffer length when the last page body is declared longer than the
        // bytes present.
        if (offset > buffer.length) {
            Log.v(TAG, "Entire buffer of " + buffer.length + " bytes is linked to Vorbis headers");
        } else {
            Log.v(TAG, "Only " + offset + " bytes of new track buffer is Vorbis");
        }
        return offset;
    }

    public static class OggHeader {
        public int bodySize;
        public int headerSize;

        private int[] segments;
        private int pageSegmentCount;
        private int dataLen;
        private int startIndex;

        private OggHeader(final byte[] buffer,
                          final int dataOffset,
                          final int len) {
            this.dataLen = len;
            this.startIndex = dataOffset;

            /* offsets:
                type              section                                     len    offset
                char              // capture_pattern: Magic number for page start  0x4    0x0 - 0x3
                byte              // version                                 0x1    0x4
                byte              // header_type                             0x1    0x5
                [ulong]           // granule_position                        0x8    0x6 - 0xD
                [uint]            // bitstream_serial_number                0x4    0xE - 0x11
                [uint]            // page_sequence_number                   0x4    0x12 - 0x15
                [uint]            // CRC_checksum                           0x4    0x16 - 0x19
                byte              // number_page_segments = N               0x1    0x1A
                byte[N]           // segment_table                          N      0x1B - 0x1B+N-1

                bodySize = sum(segment_table)

                Total header size = 0x1B+N
             */
            this.pageSegmentCount = ((int) buffer[this.startIndex + OGG_HEADER_MK.length + 1 + 1 + 8 + 4 + 4 + 4]) & 0xFF;
            this.headerSize = pageSegmentCount + PAGE_HEADER_STATIC_SIZE;

            // dataLen now counts bytes left for the segment table.
            this.dataLen -= PAGE_HEADER_STATIC_SIZE;
        }

        /**
         * Sums the lacing values; e.g. segments 255, 255, 10 give bodySize 520. Returns false if
         * the table runs past len.
         */
        public boolean readSegments(final byte[] buffer) {
            if (this.dataLen < this.pageSegmentCount) {
                return false;
            }

            segments = new int[this.pageSegmentCount];
            bodySize = 0;
            int curOff = this.startIndex + PAGE_HEADER_STATIC_SIZE;

            for(int i = 0; i < this.pageSegmentCount; ++i) {
                segments[i] = ((int) buffer[curOff]) & 0xFF;
                bodySize += segments[i];
                curOff++;
            }

            return true;
        }
    }
}
