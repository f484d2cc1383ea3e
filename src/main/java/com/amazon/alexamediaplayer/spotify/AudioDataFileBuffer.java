package com.amazon.alexamediaplayer.spotify;

import amazon.speech.audio.AudioStream;
import amazon.speech.audio.AudioStreamWriter;
import amazon.speech.audio.IAudioStream;

import android.media.AudioFormat;
import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;

import java.io.IOException;

/**
 * A {@link AudioDataBuffer} implementation that uses a {@link IAudioStream}
 * as the backing storage.
 *
 * The amount of data stored in the buffer is controlled by the constructor capacity.
 *
 * Data can be easily added through a set of read or write methods.
 */
public class AudioDataFileBuffer implements AudioDataBuffer<byte[]>, SpotifyWriteProtocol<byte[]> {

    /**
     * Buffer backed by a piped audio stream; only writes are supported, reads go through
     * getStream().
     */
    private static final String TAG = AMPLogger.tagForClass(AudioDataFileBuffer.class);

    private int capacity;
    private AudioStream stream;
    private AudioStreamWriter writer;

    AudioDataFileBuffer(int capacityInBytes) {
        this(capacityInBytes, AudioFormat.CHANNEL_OUT_STEREO);
    }

    AudioDataFileBuffer(int capacityInBytes, int channel) {
        Log.d(TAG, "new file buffer : " + this.toString());
        if (capacityInBytes <= 0) {
            throw new IllegalArgumentException("Capacity must be positive");
        }

        AudioStream stream = null;
        try {
            AudioFormat audioFormat = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(
                    channel).build();
            AudioStream.AudioStreamParams params = new AudioStream.AudioStreamParams();
            params.setName("SpotifyBuffer");
            params.setPiped(1);
            params.setFormat(audioFormat);
            // The byte capacity is passed as the frame count.
            params.setFrameCount(capacityInBytes);
            stream = AudioStream.create(params);

            this.stream = stream;
            this.writer = stream.openWriter();
            // The writer reports how much the stream's buffer can actually hold,
            // which may differ from the requested frame count.
            this.capacity = writer.available();

            Log.d(TAG, "created stream: " + stream.toString());
        } catch (Exception e) {
            Log.d(TAG, "exception: " + e.toString());
        }
    }

    @Override
    /**
     * This is the size of data that has been written.
     */
    public int size() {
        try {
            // Bytes written but not yet consumed from the stream; on error the buffer is reported
            // as full.
            return capacity - writer.available();
        } catch (Exception e) {
            Log.e(TAG, "exception getting buffer size: " + e.toString());
            return capacity;
        }
    }

    @Override
    public int capacity() {
        return capacity;
    }

    @Override
    public void clear() {
        /* we don't support clear */
    }

    @Override
    synchronized public void endTrack() {
        if (writer != null) {
            // Closing the writer is how end of track is signalled to the stream reader.
            writer.close();
        }
    }

    @Override
    synchronized public boolean isTrackEnded() {
        /* not supported */
        return false;
    }

    @Override
    public int read(byte[] data, int dataOffset, int len, int msTimeout) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SpotifyWriteProtocol<byte[]> getSink() {
        return null;
    }

    @Override
    public void remove(int numValuesToRemove) throws IllegalArgumentException {
        /* intentionally does nothing; data is consumed through the stream */
    }

    @Override
    public int write(byte[] data, int offset, int len) {
        if (stream != null) {
            int bytesWritten = 0;
            if (len > 0 && data.length != 0) {
                try {
                    final int storageSize = writer.available();
                    // Writes only what the stream can accept now; the caller must retry the rest.
                    // The bound uses data.length, not data.length minus offset.
                    int bytesToWrite = Math.min(storageSize, Math.min(data.length, len));
                    if (bytesToWrite > 0) {
                        writer.write(data, offset, bytesToWrite);
                        bytesWritten = bytesToWrite;
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Encountered error writing to buffer: " + e.toString());
                }
            }
            return bytesWritten;
        } else {
            Log.d(TAG, "cannot write, stream null");
            return 0;
        }
    }

    public IAudioStream getStream() {
        return stream;
    }

    @Override
    public void setSink(SpotifyWriteProtocol<byte[]> sink) {
    }
}
