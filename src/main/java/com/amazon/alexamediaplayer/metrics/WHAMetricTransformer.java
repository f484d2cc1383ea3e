package com.amazon.alexamediaplayer.metrics;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexamediaplayer.TrackInfo;
import com.google.common.collect.Maps;

import java.util.concurrent.ConcurrentMap;

/**
 * The transformer of normal metrics to WHA-specific variants
 * <p>
 * This does so by maintaining an internal lookup map
 * from a source metric to its WHA-variant.
 * <p>
 * This allows a caller to do this...
 * <pre>{@code
 *     WHAMetricTransformer
 *                .get()
 *                .transformIfWHA(metric, myTrackInfo);
 * }</pre>
 * <p>
 * The metric is only transformed when the track info carries cluster info.  Otherwise, it stays the same.
 */
public class WHAMetricTransformer {
    /**
     * Entries are keyed by the source metric, so lookups rely on its equals and hashCode. The map
     * is only ever added to, never cleared.
     */
    private static ConcurrentMap<IMetric, IMetric> sWHATransformedMetricCache;

    static {
        sWHATransformedMetricCache = Maps.newConcurrentMap();
    }

    /** Package Access */
    final static WHAMetricTransformer DEFAULT = new WHAMetricTransformer();

    // Package access so it can be replaced
    static WHAMetricTransformer sTransformer = WHAMetricTransformer.DEFAULT;

    /**
     * Gets the singleton metric transformer
     * @return {@link WHAMetricTransformer}
     */
    public static WHAMetricTransformer get() {
        return sTransformer;
    }

    /**
     * Transforms a metric to a WHA-variant if the given {@link TrackInfo} has cluster info. Otherwise it stays unchanged.
     *
     * @param metric {@link IMetric}
     * @param trackInfo {@link TrackInfo}
     * @return {@link IMetric}
     */
    public IMetric transformIfWHA(IMetric metric, TrackInfo trackInfo) {
        // A null trackInfo throws a NullPointerException here. Only the presence of cluster info
        // is checked, not the cluster role.
        if (trackInfo.getClusterInfo() != null) {
            return transform(metric);
        } else {
            return metric;
        }
    }

    /**
     * Transforms a metric to its WHA-variant, creating and caching the variant on first use.
     *
     * @param metric {@link IMetric}
     * @return {@link IMetric}
     */
    public IMetric transform(IMetric metric) {
        // putIfAbsent keeps the first stored variant even under a race, so concurrent callers all
        // get back the same instance. A decorator object is still built on every call, even when
        // it is then thrown away.
        sWHATransformedMetricCache.putIfAbsent(metric, new WHADecoratedMetric(metric));
        return sWHATransformedMetricCache.get(metric);
    }
}
