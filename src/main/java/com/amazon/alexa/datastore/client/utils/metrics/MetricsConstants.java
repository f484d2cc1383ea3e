/*
 * Holds shared metric constants: the predefined fields that addCommonMetrics attaches to events,
 * and two boxed Long values, 1 and 0.
 */
package com.amazon.alexa.datastore.client.utils.metrics;

import com.amazon.minerva.client.common.api.Predefined;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constants for the Metrics
 */
public class MetricsConstants {
    public static final List<Predefined> PREDEFINEDS = Collections.unmodifiableList(Arrays.asList(Predefined.COUNTRY_OF_RESIDENCE, Predefined.PLATFORM, Predefined.OTA_GROUP_NAME));

    public static final Long SUCCESS_RESULT = 1L;
    public static final Long FAILURE_RESULT = 0L;
}
