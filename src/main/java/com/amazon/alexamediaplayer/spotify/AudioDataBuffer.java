package com.amazon.alexamediaplayer.spotify;

import java.io.IOException;

/**
 * A buffer of Spotify audio data that the player reads a track from.
 *
 * @param <T> the array type of the data
 */
public interface AudioDataBuffer<T> {
    /**
     * @param msTimeout how long to wait for data, or a negative value to wait for none
     * @return the amount read, or -1 at the end of the track
     * @throws IOException if the data cannot be read
     */
    int read(T data, int dataOffset, int len, int msTimeout) throws IOException;

    /**
     * Drops data that has been read.
     */
    void remove(int numValuesToRemove);
}
