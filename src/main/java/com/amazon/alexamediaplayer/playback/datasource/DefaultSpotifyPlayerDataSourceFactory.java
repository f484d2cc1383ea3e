package com.amazon.alexamediaplayer.playback.datasource;

import com.amazon.alexamediaplayer.spotify.AudioDataBuffer;
import com.amazon.alexamediaplayer.spotify.ExoPlayerOggDataSource;
import com.google.android.exoplayer.upstream.DataSource;

/**
 * Reads a Spotify track's Ogg data out of its audio buffer.
 */
public class DefaultSpotifyPlayerDataSourceFactory implements SpotifyPlayerDataSourceFactory {
    @Override
    public DataSource createOggDataSource(AudioDataBuffer buffer, String trackId) {
        // A new source for each call. The constructor takes the track id before the buffer.
        return new ExoPlayerOggDataSource(trackId, buffer);
    }
}
