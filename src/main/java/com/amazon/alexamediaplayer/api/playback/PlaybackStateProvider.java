package com.amazon.alexamediaplayer.api.playback;

/**
 * Gives the playback state of the tracks of one kind.
 *
 * @param <T> the kind of track
 */
public interface PlaybackStateProvider<T> {

    /**
     * @return the playback state of the current track
     */
    PlaybackState getPlaybackState();

    /**
     * @param trackInfo the track
     * @return the playback state of the given track
     */
    PlaybackState getPlaybackState(T trackInfo);
}
