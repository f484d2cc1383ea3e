/*
 * Extends Glide's LRU resource cache so that every lookup also records a count metric: 1 for a hit
 * and 0 for a miss. The mean of the recorded values is therefore the hit ratio; for example, 3
 * hits and 1 miss record 1, 1, 1, 0, a mean of 0.75.
 */
package com.amazon.alexamediaplayer.runtime.images;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

public class MetricReportingBitmapCache extends LruResourceCache {
    private static final IMetric METRIC_HIT_RATE = () -> "bitmapCacheHitRate";

    private final IMetricsRecorder metricsRecorder;

    public MetricReportingBitmapCache(long maxSize, IMetricsRecorder metricsRecorder) {
        super(maxSize);
        this.metricsRecorder = metricsRecorder;
    }

    @Override
    public synchronized Resource<?> get(Key key) {
        Resource<?> item = super.get(key);

        double metricValue = 1;
        if (item == null) {
            metricValue = 0;
        }

        metricsRecorder.recordCount(METRIC_HIT_RATE, metricValue);

        return item;
    }
}
