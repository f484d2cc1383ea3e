// Stand-in for the APL view host's media player provider type (the renderer is not rebuilt).
package com.amazon.apl.android.providers;

public abstract class AbstractMediaPlayerProvider {
}
