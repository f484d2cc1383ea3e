package com.amazon.alexamediaplayer.ralph.adapters;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.avssdk.AVSMetricsAdapter;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Implementation of {@link AVSMetricsAdapter} for Ralph.
 */
public class RalphMetricsAdapter extends AVSMetricsAdapter {
    /**
     * The metadata key under which every metric from this adapter is tagged with the value "true".
     */
    static final String KEY_IS_RALPH_TRACK = "HandledByRalph";

    /**
     * The default metadata to add to all metrics triggered in this implementation, marking them
     * as handled by Ralph.
     */
    private final Map<String, String> defaultMetadata = ImmutableMap.of(
            KEY_IS_RALPH_TRACK, Boolean.toString(Boolean.TRUE));

    /**
     * Package-private so a caller can supply the AVSMetricProxy directly instead of letting the
     * base class build it.
     */
    RalphMetricsAdapter(final IMetricsRecorder recorder,
                        final AVSMetricProxy metricProxy,
                        final TimeSequenceBuilderClient timeSequenceBuilderClient) {
        super(recorder, metricProxy, timeSequenceBuilderClient);
    }

    /**
     * @param recorder The {@link IMetricsRecorder} used to log metrics.
     * @param timeSequenceBuilderClient The {@link TimeSequenceBuilderClient} used to record
     *                                  events on the time sequence timeline.
     */
    public RalphMetricsAdapter(
            final IMetricsRecorder recorder,
            final TimeSequenceBuilderClient timeSequenceBuilderClient) {
        super(recorder, timeSequenceBuilderClient);
    }

    /**
     * Returns the same immutable map each time, so callers cannot change the tag that marks
     * metrics as handled by Ralph.
     */
    @Override
    protected Map<String, String> getDefaultMetadata() {
        return defaultMetadata;
    }
}
