package com.amazon.mls.config.internal.core.metrics;

import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Counters of the library's own faults, kept for the life of the process and logged. */
public final class InternalMetrics {
    private static final Map<String, Long> COUNTERS = new ConcurrentHashMap<>();

    private InternalMetrics() {
    }

    public static void logCounter(String name) {
        logCounter(name, 1L);
    }

    public static void logCounter(String name, long count) {
        // merge adds per key without losing concurrent calls. A name's first count starts its
        // total, so two single calls log 1, then 2.
        final long total = COUNTERS.merge(name, count, Long::sum);
        LogcatProxy.log("Internal counter " + name + " = " + total);
    }
}
