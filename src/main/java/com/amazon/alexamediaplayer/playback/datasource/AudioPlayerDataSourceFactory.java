package com.amazon.alexamediaplayer.playback.datasource;

import android.content.Context;

import com.amazon.alexamediaplayer.metadata.MetadataEncounteredCallback;
import com.amazon.alexamediaplayer.parser.StreamFormatType;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.upstream.UriDataSource;

/**
 * Makes the data sources of AudioPlayer streams.
 */
public interface AudioPlayerDataSourceFactory extends DataSourceFactory {
    /**
     * @param streamFormatType the type of the stream to be read
     * @param isWholeHomeAudioDataSource true for a stream played in a whole home audio cluster
     * @param metadataCallback told about metadata found in the stream, or null
     * @param listener told about the transfers, or null
     */
    UriDataSource createDataSource(Context context, StreamFormatType streamFormatType,
                                   boolean isWholeHomeAudioDataSource,
                                   MetadataEncounteredCallback metadataCallback,
                                   TransferListener listener);
}
