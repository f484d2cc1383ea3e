/*
 * Each create call returns a new HttpDataSourceImpl, and every one of them records through the
 * same metrics recorder given at construction.
 */
package com.amazon.alexamediaplayer.parser;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;

/**
 * Makes the HTTP data sources playlists are fetched with.
 */
public class MonitorableHttpDataSourceFactory {
    private final IMetricsRecorder metricsRecorder;

    public MonitorableHttpDataSourceFactory(IMetricsRecorder metricsRecorder) {
        this.metricsRecorder = metricsRecorder;
    }

    public MonitorableHttpDataSource create() {
        return new HttpDataSourceImpl(metricsRecorder);
    }
}
