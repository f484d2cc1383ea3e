package com.amazon.weblab.mobile.cache;

/**
 * How cached treatments are kept fresh.
 */
public enum CachePolicyType {
    /** Cached treatments are served as they are; one that has expired asks for a refresh. */
    REFRESH_WHEN_EXPIRED
}
