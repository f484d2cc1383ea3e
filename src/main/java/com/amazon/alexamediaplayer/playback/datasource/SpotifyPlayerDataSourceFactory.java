package com.amazon.alexamediaplayer.playback.datasource;

import com.amazon.alexamediaplayer.spotify.AudioDataBuffer;
import com.google.android.exoplayer.upstream.DataSource;

/**
 * Makes the data sources that read Spotify's compressed audio out of its buffer.
 */
public interface SpotifyPlayerDataSourceFactory extends DataSourceFactory {
    /**
     * Each call returns a source reading the given buffer for that track.
     */
    DataSource createOggDataSource(AudioDataBuffer buffer, String trackId);
}
