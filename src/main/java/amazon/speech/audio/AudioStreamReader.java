/*
 * Gives one consumer a stream-style read view of an AudioStream. Each reader keeps its own open
 * flag, but every reader shares the stream's single read position.
 */
package amazon.speech.audio;

import java.io.IOException;

/**
 * Reads an AudioStream; see AudioStream for when a read waits.
 */
public class AudioStreamReader extends IAudioStreamReader {
    private final AudioStream mStream;
    private boolean mOpen = true;

    AudioStreamReader(AudioStream stream) {
        mStream = stream;
    }

    public synchronized boolean isOpen() {
        return mOpen;
    }

    @Override
    public IAudioStream.Format getFormat() {
        return mStream.getFormat();
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        // Masking gives 0..255, so -1 can only mean end of stream.
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] data, int offset, int length) throws IOException {
        if (!isOpen()) {
            throw new IOException("Reader is closed");
        }
        if (length == 0) {
            // Returns at once, so an empty request never blocks on an empty piped stream.
            return 0;
        }
        return mStream.read(data, offset, length);
    }

    @Override
    public int available() {
        return mStream.readableBytes();
    }

    @Override
    public synchronized void close() {
        // Closes only this reader; the stream and its other readers are untouched.
        mOpen = false;
    }
}
