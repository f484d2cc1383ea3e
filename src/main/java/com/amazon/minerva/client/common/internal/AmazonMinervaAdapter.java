package com.amazon.minerva.client.common.internal;

import com.amazon.minerva.client.common.api.MetricEvent;

/** Records common events through one platform's client. */
public interface AmazonMinervaAdapter {
    /**
     * Takes the common event, which goes through to the platform's client.
     */
    void record(MetricEvent metricEvent);
}
