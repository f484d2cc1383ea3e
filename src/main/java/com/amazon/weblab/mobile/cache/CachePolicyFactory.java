/*
 * Creates the cache policy. Both arguments must be non-null or IllegalArgumentException is thrown,
 * and the result is an expiry policy built from the ttl alone.
 */
package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.settings.Interval;

public final class CachePolicyFactory {
    private CachePolicyFactory() {
    }

    public static ICachePolicy createCachePolicy(CachePolicyType type, Interval ttl) {
        if (type == null) {
            throw new IllegalArgumentException("type can't be null");
        }
        if (ttl == null) {
            throw new IllegalArgumentException("ttl can't be null");
        }
        return new ExpiryCachePolicy(ttl);
    }
}
