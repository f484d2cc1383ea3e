/*
 * Holds the MinervaMetricsManager it is given, which must be non-null; MetricsManager.init builds
 * one only after that manager has been initialised.
 */
package com.amazon.alexa.datastore.metrics;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;

public class TimerMetrics {
    private static final String TAG = "TimerMetrics";

    /**
     * Static, so the map is shared by every instance rather than held per object.
     */
    private static final Map<String, Object> sIDTimerMap = new HashMap<>();
    private final MinervaMetricsManager mMinervaMetricsManager;

    public TimerMetrics(MinervaMetricsManager minervaMetricsManager) {
        Validate.notNull(minervaMetricsManager, "MinervaMetricsManager cannot be null");
        this.mMinervaMetricsManager = minervaMetricsManager;
    }

}
