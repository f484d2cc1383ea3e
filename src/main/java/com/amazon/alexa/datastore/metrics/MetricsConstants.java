/*
 * Fixed list of predefined dimensions that MinervaEventCreator.addCommonMetrics adds to every
 * event, in this order.
 */
package com.amazon.alexa.datastore.metrics;

import com.amazon.minerva.client.common.api.Predefined;

import java.util.Arrays;
import java.util.List;

public class MetricsConstants {
    /**
     * Arrays.asList gives a fixed-size list, so add or remove calls throw.
     */
    public static final List<Predefined> PREDEFINEDS = Arrays.asList(
            Predefined.COUNTRY_OF_RESIDENCE,
            Predefined.PLATFORM);
}
