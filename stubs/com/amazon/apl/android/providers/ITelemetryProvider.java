// Stand-in for the APL view host's telemetry provider type (the renderer is not rebuilt).
package com.amazon.apl.android.providers;

public interface ITelemetryProvider {
}
