/*
 * Answers the Minerva client's usage-collection check with a flag fixed at construction, so this
 * instance does not see a later change to the setting.
 */
package com.amazon.alexa.datastore.client.utils.metrics;

import com.amazon.minerva.client.common.compliance.UserControlVerifier;

public class FOSMetricsCollectionVerifier implements UserControlVerifier {

    private final boolean metricsEnabled;

    public FOSMetricsCollectionVerifier(boolean isMetricsEnabled) {
        this.metricsEnabled = isMetricsEnabled;
    }

    @Override
    public boolean isUsageCollectionEnabled() {
        return metricsEnabled;
    }
}
