package com.amazon.minerva.client.common.internal;

import com.amazon.minerva.client.common.api.Predefined;

/** Adds the data of a common event to one platform's event. */
public interface MetricEventAdapter {
    void addPredefined(Predefined predefined);

    /**
     * Takes a primitive long, so no null value can be passed here.
     */
    void addLong(String key, long value);

    void addString(String key, String value);
}
