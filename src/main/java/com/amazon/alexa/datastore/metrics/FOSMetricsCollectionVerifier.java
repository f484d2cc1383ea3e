/*
 * Reports usage collection as the fixed flag it was built with, so a later change to that setting
 * is not seen by this instance.
 */
package com.amazon.alexa.datastore.metrics;

import com.amazon.minerva.client.common.compliance.UserControlVerifier;

public class FOSMetricsCollectionVerifier implements UserControlVerifier {

    private final boolean metricsEnabled;

    /**
     * MinervaMetricsManager passes the setting read once when it builds its client.
     */
    public FOSMetricsCollectionVerifier(boolean metricsEnabled) {
        this.metricsEnabled = metricsEnabled;
    }

    @Override
    public boolean isUsageCollectionEnabled() {
        return metricsEnabled;
    }
}
