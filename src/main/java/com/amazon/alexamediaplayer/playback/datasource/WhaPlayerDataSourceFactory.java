package com.amazon.alexamediaplayer.playback.datasource;

import android.content.Context;

import com.amazon.alexamediaplayer.metadata.MetadataEncounteredCallback;
import com.google.android.exoplayer.upstream.UriDataSource;

/**
 * Makes the data sources of the streams played through the local player dispatcher.
 */
public interface WhaPlayerDataSourceFactory extends DataSourceFactory {
    /**
     * metadataCallback is told about metadata found in the stream read from url.
     */
    UriDataSource createDataSource(Context context, String url,
                                   MetadataEncounteredCallback metadataCallback);
}
