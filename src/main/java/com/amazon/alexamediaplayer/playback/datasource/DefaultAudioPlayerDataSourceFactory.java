package com.amazon.alexamediaplayer.playback.datasource;

import android.content.Context;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metadata.MetadataEncounteredCallback;
import com.amazon.alexamediaplayer.parser.HttpDataSourceImpl;
import com.amazon.alexamediaplayer.parser.StreamFormatType;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.upstream.UriDataSource;

/**
 * AudioPlayer streams are read over HTTP with the stream's metadata passed on. DASH content is
 * always fetched over HTTP, so its source is the HTTP data source itself; other streams may also
 * be files or content on the device.
 */
public class DefaultAudioPlayerDataSourceFactory implements AudioPlayerDataSourceFactory {
    private final IMetricsRecorder metricsRecorder;

    public DefaultAudioPlayerDataSourceFactory(IMetricsRecorder metricsRecorder) {
        this.metricsRecorder = metricsRecorder;
    }

    @Override
    public UriDataSource createDataSource(Context context, StreamFormatType streamFormatType,
                                          boolean isWholeHomeAudioDataSource,
                                          MetadataEncounteredCallback metadataCallback,
                                          TransferListener listener) {
        final HttpDataSourceImpl httpDataSource =
                new HttpDataSourceImpl(metadataCallback, false, metricsRecorder);
        // The DASH source is returned bare, so the listener has to be registered on it here. A
        // null listener is not registered.
        if (streamFormatType == StreamFormatType.DASH) {
            if (listener != null) {
                httpDataSource.registerListener(listener);
            }
            return httpDataSource;
        }
        // Other streams are wrapped. The wrapper registers the listener on the HTTP source and on
        // its local source itself.
        return new UriSchemeDataSource(context, httpDataSource, listener);
    }
}
