/*
 * Each call builds a new HTTP source with the metrics recorder and wraps it in
 * UriSchemeDataSource. The wrapper picks HTTP or a local source when a uri is opened, and gives
 * the listener to both.
 */
package com.amazon.alexamediaplayer.playback.datasource;

import android.content.Context;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.parser.HttpDataSourceImpl;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.upstream.UriDataSource;

/**
 * MediaPlayer items are read over HTTP, or from the device for file and content uris.
 */
public class DefaultMediaPlayerDataSourceFactory implements MediaPlayerDataSourceFactory {
    private final IMetricsRecorder metricsRecorder;

    public DefaultMediaPlayerDataSourceFactory(IMetricsRecorder metricsRecorder) {
        this.metricsRecorder = metricsRecorder;
    }

    @Override
    public UriDataSource createDataSource(Context context, TransferListener listener) {
        // No metadata callback is passed here, unlike the AudioPlayer factory.
        return new UriSchemeDataSource(context, new HttpDataSourceImpl(metricsRecorder), listener);
    }
}
