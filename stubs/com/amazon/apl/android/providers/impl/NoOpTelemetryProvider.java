// Stand-in for the APL view host's telemetry provider that records nothing.
package com.amazon.apl.android.providers.impl;

import com.amazon.apl.android.providers.ITelemetryProvider;

public final class NoOpTelemetryProvider implements ITelemetryProvider {
    private static final NoOpTelemetryProvider INSTANCE = new NoOpTelemetryProvider();

    private NoOpTelemetryProvider() {
    }

    public static NoOpTelemetryProvider getInstance() {
        return INSTANCE;
    }
}
