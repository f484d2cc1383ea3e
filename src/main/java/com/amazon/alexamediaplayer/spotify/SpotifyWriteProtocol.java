package com.amazon.alexamediaplayer.spotify;

/**
 * Takes the audio data Spotify delivers, possibly passing it on to a sink.
 *
 * @param <T> the array type of the data
 */
public interface SpotifyWriteProtocol<T> {
    int size();

    int capacity();

    void clear();

    SpotifyWriteProtocol<T> getSink();

    void setSink(SpotifyWriteProtocol<T> sink);

    /**
     * @return how much of the data was taken
     */
    int write(T data, int offset, int len);

    /**
     * Marks the end of the current track's data.
     */
    void endTrack();

    boolean isTrackEnded();
}
