// Stand-in for the APL view host's image filter runner (the renderer is not rebuilt).
package com.amazon.apl.android.image.filters;

public final class RenderScriptWrapper {
    private RenderScriptWrapper() {
    }
}
