package amazon.speech.audio;

import java.io.IOException;

/**
 * Writes an AudioStream; a write waits while the buffer is full. Closing the writer ends the
 * stream for its readers.
 */
public class AudioStreamWriter extends IAudioStreamWriter {
    private final AudioStream mStream;

    AudioStreamWriter(AudioStream stream) {
        mStream = stream;
    }

    /**
     * Bytes that can be written now without waiting.
     */
    public int available() throws IOException {
        // Throws once the stream is recycled or the writer is closed.
        return mStream.writableBytes();
    }

    @Override
    public IAudioStream.Format getFormat() {
        return mStream.getFormat();
    }

    @Override
    public void write(int b) throws IOException {
        // Only the low 8 bits of b are written.
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        mStream.write(data, offset, length);
    }

    @Override
    public void close() {
        // Readers get -1 once the remaining data is read, and further writes throw.
        mStream.closeWriter();
    }
}
