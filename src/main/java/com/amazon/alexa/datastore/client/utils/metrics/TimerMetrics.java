package com.amazon.alexa.datastore.client.utils.metrics;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;

/**
 * Class responsible to collect timer metrics for {@link MinervaMetricsManager}.
 * Timers are kept per metric ID in the auxiliary map {@link #sIDTimerMap}.
 */
public class TimerMetrics {
    private static final String TAG = "TimerMetrics";

    /**
     * Static, so every instance shares one map keyed by metric ID; it is a plain HashMap with no
     * locking.
     */
    private static final Map<String, Map<String, Long>> sIDTimerMap = new HashMap<>();

    private final MinervaMetricsManager mMinervaMetricsManager;

    /**
     * Constructor
     *
     * @param minervaMetricsManager The {@link MinervaMetricsManager} instance
     */
    public TimerMetrics(final MinervaMetricsManager minervaMetricsManager) {
        // Fails fast with an IllegalArgumentException, so the field below is never null.
        Validate.notNull(minervaMetricsManager, "MinervaMetricsManager cannot be null");
        mMinervaMetricsManager = minervaMetricsManager;
    }
}
