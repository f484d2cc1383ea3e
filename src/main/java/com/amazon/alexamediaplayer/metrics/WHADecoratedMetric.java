package com.amazon.alexamediaplayer.metrics;

import com.amazon.alexa.flexiblemetrics.api.IMetric;

/**
 * An {@link IMetric} which decorates the key of a proxy metric with special WHA modifier.
 * <p>
 * This can be useful in aggregating WHA metrics to their own keys specific for WHA.
 * This class is package access as its meant to be used from within the
 * context of this package and is not intended for general usage.
 * <p>
 * Instances are obtained through {@link WHAMetricTransformer#transformIfWHA} or
 * {@link WHAMetricTransformer#transform}.
 */
class WHADecoratedMetric implements IMetric {
    /**
     * The leading underscore is part of the suffix, so the key "Foo" becomes "Foo_WHA".
     */
    final static String WHA_SUFFIX = "_WHA";
    private final String mKey;

    /**
     * Creates a WHA mode variant of a given metric via custom key lookup.
     * @param unqualifiedMetric normal {@link IMetric}
     */
    WHADecoratedMetric(IMetric unqualifiedMetric) {
        // The key is computed once from the wrapped metric and is not refreshed afterwards.
        mKey = unqualifiedMetric.getKey() + WHA_SUFFIX;
    }

    /**
     * @return a non-null metrics key
     * @see IMetric#getKey()
     */
    @Override
    public String getKey() {
        return mKey;
    }
}
