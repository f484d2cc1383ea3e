/*
 * Implements a fixed-size ring buffer of audio bytes, shared by one writer and its readers through
 * this object's monitor. Every read, write and close runs synchronized and calls notifyAll, which
 * wakes peers blocked in waitForChange. Each stream gets an id and goes into a static registry,
 * and only that id is parceled. Unparceling looks the id up in the registry, so recycle must
 * remove it there.
 */
package amazon.speech.audio;

import android.media.AudioFormat;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * An audio stream held in a ring buffer of frameCount frames. A piped stream blocks its reader
 * until data comes or the writer closes; otherwise a read with no data ends the stream. The
 * parceled form names the stream, so it can be handed on only within this process.
 */
public class AudioStream extends IAudioStream {
    /**
     * Maps ids to live streams for CREATOR. Both this map and sLastId are guarded by the map's
     * lock.
     */
    private static final Map<Integer, AudioStream> STREAMS = new HashMap<>();
    private static int sLastId;

    private final int mId;
    private final AudioStreamParams mParams;
    private final byte[] mBuffer;
    private int mReadPosition;
    private int mSize;
    private boolean mWriterClosed;
    private boolean mRecycled;

    public static final Parcelable.Creator<AudioStream> CREATOR = new Parcelable.Creator<AudioStream>() {
        @Override
        public AudioStream createFromParcel(Parcel in) {
            int id = in.readInt();
            synchronized (STREAMS) {
                // Returns the registered object itself, so every unparceled copy shares one
                // buffer.
                AudioStream stream = STREAMS.get(id);
                if (stream == null) {
                    throw new IllegalStateException("No audio stream #" + id + " in this process");
                }
                return stream;
            }
        }

        @Override
        public AudioStream[] newArray(int size) {
            return new AudioStream[size];
        }
    };

    /**
     * Creates a stream for the given parameters.
     */
    public static AudioStream create(AudioStreamParams params) {
        return new AudioStream(params);
    }

    private AudioStream(AudioStreamParams params) {
        if (params.mFrameCount <= 0 || params.mFormat == null) {
            throw new IllegalArgumentException("Audio stream needs a format and a positive frame count");
        }
        mParams = params;
        // For 16-bit stereo with 1024 frames, the frame size is 2 × 2 = 4 bytes, giving a
        // 4096-byte buffer.
        int frameSize = params.mFormat.getChannelCount() * bytesPerSample(params.mFormat.getEncoding());
        mBuffer = new byte[params.mFrameCount * frameSize];
        synchronized (STREAMS) {
            mId = ++sLastId;
            STREAMS.put(mId, this);
        }
    }

    private static int bytesPerSample(int encoding) {
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_PCM_FLOAT:
            case AudioFormat.ENCODING_PCM_32BIT:
                return 4;
            case AudioFormat.ENCODING_PCM_24BIT_PACKED:
                return 3;
            default:
                // Covers 16-bit PCM and any encoding not listed above.
                return 2;
        }
    }

    @Override
    public AudioStreamReader openReader() {
        checkNotRecycled();
        return new AudioStreamReader(this);
    }

    /**
     * Opens the writer of the stream.
     *
     * @throws IllegalStateException when the stream has been recycled
     */
    public AudioStreamWriter openWriter() {
        checkNotRecycled();
        return new AudioStreamWriter(this);
    }

    @Override
    public synchronized void recycle() {
        mRecycled = true;
        // Wakes any blocked reader or writer, which then meets mRecycled and throws.
        notifyAll();
        synchronized (STREAMS) {
            STREAMS.remove(mId);
        }
    }

    private synchronized void checkNotRecycled() {
        if (mRecycled) {
            throw new IllegalStateException("Audio stream was recycled");
        }
    }

    Format getFormat() {
        return new Format(mParams.mFormat);
    }

    synchronized int readableBytes() {
        return mSize;
    }

    synchronized int writableBytes() throws IOException {
        if (mRecycled || mWriterClosed) {
            throw new IOException("Audio stream is closed for writing");
        }
        return mBuffer.length - mSize;
    }

    synchronized int read(byte[] data, int offset, int length) throws IOException {
        // Loops because notifyAll also wakes this thread for changes that leave the buffer empty.
        while (mSize == 0) {
            if (mRecycled) {
                throw new IOException("Audio stream was recycled");
            }
            // A non-piped stream, or one whose writer has closed, ends as soon as the data runs
            // out.
            if (mWriterClosed || mParams.mPiped == 0) {
                return -1;
            }
            waitForChange();
        }
        int count = Math.min(length, mSize);
        for (int i = 0; i < count; i++) {
            // Wraps around the buffer. With 8 bytes, read position 6 and size 4, reading 3 copies
            // indices 6, 7 and 0, then leaves position 1 and size 1.
            data[offset + i] = mBuffer[(mReadPosition + i) % mBuffer.length];
        }
        mReadPosition = (mReadPosition + count) % mBuffer.length;
        mSize -= count;
        notifyAll();
        return count;
    }

    synchronized void write(byte[] data, int offset, int length) throws IOException {
        int written = 0;
        while (written < length) {
            // Called on every pass, so a writer that wakes after recycle or closeWriter gets an
            // IOException.
            int free = writableBytes();
            if (free == 0) {
                waitForChange();
                continue;
            }
            int count = Math.min(free, length - written);
            // The first free byte sits just past the unread data, counted modulo the buffer
            // length.
            int writePosition = (mReadPosition + mSize) % mBuffer.length;
            for (int i = 0; i < count; i++) {
                mBuffer[(writePosition + i) % mBuffer.length] = data[offset + written + i];
            }
            mSize += count;
            written += count;
            notifyAll();
        }
    }

    synchronized void closeWriter() {
        mWriterClosed = true;
        notifyAll();
    }

    /**
     * Callers must hold this object's lock. The interrupt flag is set again so the caller can
     * still see it.
     */
    private void waitForChange() throws IOException {
        try {
            wait();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while waiting on audio stream", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id crosses the Parcel, and the buffer stays in this process.
        dest.writeInt(mId);
    }

    @Override
    public String toString() {
        return "AudioStream{#" + mId + " " + mParams.mName + ", " + mBuffer.length + " bytes}";
    }

    /**
     * What an AudioStream is made of.
     */
    public static class AudioStreamParams {
        private String mName;
        private int mPiped;
        private AudioFormat mFormat;
        private int mFrameCount;

        public void setName(String name) {
            mName = name;
        }

        /** 1 makes the reader wait for data, 0 ends the stream where the data ends. */
        public void setPiped(int piped) {
            mPiped = piped;
        }

        public void setFormat(AudioFormat format) {
            mFormat = format;
        }

        /** The buffer size in frames. */
        public void setFrameCount(int frameCount) {
            mFrameCount = frameCount;
        }
    }
}
