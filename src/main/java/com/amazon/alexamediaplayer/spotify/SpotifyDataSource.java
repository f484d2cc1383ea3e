package com.amazon.alexamediaplayer.spotify;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.google.android.exoplayer.C;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.io.IOException;

public class SpotifyDataSource implements DataSource {
    private static final String TAG = AMPLogger.tagForClass(SpotifyDataSource.class);

    /**
     * Reads always start at index 0 of the local short buffer.
     */
    private static final int ZERO_BYTES = 0;
    private AudioDataBuffer<short[]> bufferReference;
    private short[] shortBuffer;

    /**
     * Creates a DataSource instance
     *
     * @param consumer The audio data buffer to read from
     * @param sizeInBytes The size of the buffer, where the primitive array stored is a byte[]
     */
    public SpotifyDataSource(AudioDataBuffer<short[]> consumer, int sizeInBytes) {
        bufferReference = consumer;
        // Buffer size is in bytes, there are two bytes per short, and our source is shortBuffer
        shortBuffer = new short[sizeInBytes / 2];
    }

    @Override
    public int read(byte[] bytes, int pos, int len) throws IOException {
        // Only whole-array reads are supported, because the conversion writes from byte 0 and
        // never applies an offset.
        if( pos != 0 || len != bytes.length) {
            throw new IllegalArgumentException("Special Use DataSource, pos must be 0, and len must equal bytes.length");
        }
        return read(bytes);
    }

    /**
     * Reads into the buffer
     *
     * @param bytes Bytes to read into
     * @return length of data retrieved from buffer
     */
    public int read(byte[] bytes) {
        // Since we are storing in bytes, we must convert
        // Therefore, the total size required in bytes is the length / 2
        int shortSize = bytes.length / 2;

        resizeLocalBufferIfNecessary(shortSize);

        try {
            // we always want all bytes, otherwise we need to manage the remapping here!
            int readSize = bufferReference.read(getLocalBuffer(), ZERO_BYTES, shortSize, -1);
            // Zero means no audio is ready. Returning 0 rather than -1 tells the player to read
            // again instead of treating this as end of stream.
            if (readSize == 0) {
                return 0;
            }
            // Only the shorts actually copied are removed, so a partial read leaves the rest for
            // the next call.
            bufferReference.remove(readSize);

            // We remapped intro a short, we must convert back to a byte[]
            convertShortArrayToByteArray(bytes, getLocalBuffer(), ZERO_BYTES, readSize);

            // Each short is two bytes, so my size * 2
            return readSize * 2;

        } catch (IOException e) {
            // A failed buffer read is reported as no data, not as an error to the player.
            return 0;
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // The length is unbounded because the stream is live audio with no known end.
        return C.LENGTH_UNBOUNDED;
    }

    @Override
    public void close() throws IOException {

    }

    private void resizeLocalBufferIfNecessary(int size) {
        // The buffer only grows, so it is never reallocated for smaller reads.
        if(size <= shortBuffer.length) {
            return;
        }
        shortBuffer = new short[size];
    }

    private short[] getLocalBuffer() {
        return shortBuffer;
    }

    private void convertShortArrayToByteArray(byte[] destinationBuffer, short[] sourceBuffer, int offset, int readSize) {
        // Once a short has been read, we know that the data is stored as 2 bytes of that short
        for (int i = 0; i < readSize; i++) {
            final int bytePos = i * 2 + offset;
            // Little-endian: the short 0x1234 becomes 0x34 then 0x12.
            destinationBuffer[bytePos] = (byte) (sourceBuffer[i] & 0xFF); // This picks up the low byte
            destinationBuffer[bytePos + 1] = (byte) (sourceBuffer[i] >> 8); // This picks up the high byte
        }
    }

}
