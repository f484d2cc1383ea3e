package com.amazon.alexamediaplayer.playback.datasource;

import android.content.Context;

import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.upstream.UriDataSource;

/**
 * Makes the data sources of MediaPlayer items.
 */
public interface MediaPlayerDataSourceFactory extends DataSourceFactory {
    /**
     * @param listener told about the transfers, or null
     */
    UriDataSource createDataSource(Context context, TransferListener listener);
}
