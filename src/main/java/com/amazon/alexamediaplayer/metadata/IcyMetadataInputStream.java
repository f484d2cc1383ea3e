package com.amazon.alexamediaplayer.metadata;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A wrapper for an ICY stream that strips out the Shoutcast-supplied metadata from the data,
 * communicates it to the app layer, and supplies only audio data to the MediaPlayer layer.
 */
public class IcyMetadataInputStream extends FilterInputStream {
    private final int mInterval;
    private String mMetadata;
    private int mCurrPosition = 0;
    private final IcyMetadataEncounteredCallback mCallback;

    public IcyMetadataInputStream(final InputStream in, final int metadataInterval, final IcyMetadataEncounteredCallback callback) {
        super(in);
        this.mInterval = metadataInterval;
        this.mCallback = callback;
    }

    @Override
    public int read() throws IOException {
        int result = super.read();
        mCurrPosition += 1;

        // Once mInterval audio bytes have been counted, the metadata block that follows is
        // consumed before returning.
        if (mCurrPosition == mInterval) {
            // A stream that ends inside the metadata block turns an otherwise valid byte into -1.
            return readMetadata() ? result : -1;
        } else {
            return result;
        }
    }

    /**
     * @return false if the end of the stream was reached while reading metadata
     */
    boolean readMetadata() throws IOException {
        mCurrPosition = 0;

        // The length byte counts 16-byte units. For example, a byte of 3 gives 48 bytes. At end of
        // stream -1*16 is negative.
        int metadataChars = super.read() * 16;
        if (metadataChars < 0) {
            return false;
        } else if (metadataChars == 0) {
            return true;
        }

        byte[] bytes = new byte[metadataChars];
        // Keeps reading until the block is full, because read may return fewer bytes than
        // requested.
        for (int currReadPos = 0; currReadPos < bytes.length; ) {
            int n = super.read(bytes, currReadPos, bytes.length - currReadPos);
            if (n == -1) {
                return false;
            }
            currReadPos += n;
        }

        // Strings in Java are not null-terminated, so we walk the returned char values and convert
        // the supplied bytes into a String properly.
        int metadataLength;
        // The block is padded with zero bytes, and the text ends at the first zero byte.
        for (metadataLength = 0; metadataLength < bytes.length; metadataLength++) {
            if (bytes[metadataLength] == 0) {
                break;
            }
        }

        mMetadata = new String(bytes, 0, metadataLength, StandardCharsets.UTF_8);
        if (mCallback != null) {
            mCallback.onMetadataEncountered(mMetadata);
        }

        return true;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int remainingCount = mInterval - mCurrPosition;
        // The read is capped at the interval boundary so that audio and metadata bytes are never
        // mixed in one buffer.
        int expectedReadCount = remainingCount < len ? remainingCount : len;

        int actualReadCount = super.read(b, off, expectedReadCount);

        // A -1 from the wrapped stream decrements the position here.
        mCurrPosition += actualReadCount;

        return remainingCount <= actualReadCount ? (readMetadata() ? actualReadCount : -1) : actualReadCount;
    }

    @Override
    public long skip(long n) throws IOException {
        // For example, with an interval of 100 at position 90, skip(30) skips 10, reads the
        // metadata, then recursively skips 20.
        long remainingCount = mInterval - mCurrPosition;
        if (remainingCount > n) {
            long actualSkipCount = super.skip(n);

            mCurrPosition += actualSkipCount;

            return actualSkipCount;
        } else {
            long toSkipCount = super.skip(remainingCount);
            if (toSkipCount < remainingCount) {
                mCurrPosition += toSkipCount;
                return toSkipCount;
            }

            // The result of readMetadata is ignored, so reaching end of stream here is not
            // reported.
            readMetadata();

            return toSkipCount + skip(n - remainingCount);
        }
    }

    /**
     * Returns the most recently read metadata, if any
     *
     * @return the metadata received so far, or null
     */
    public String getMetadata() {
        return mMetadata;
    }

    /**
     * Returns whether metadata has been received yet.
     *
     * @return true if metadata has been received
     */
    public boolean hasMetadata() {
        return mMetadata != null;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    public interface IcyMetadataEncounteredCallback {
        void onMetadataEncountered(final String metadata);
    }

}
