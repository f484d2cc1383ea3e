// Stand-in for the APL view host's IContentCompleteCallback type (the renderer is not rebuilt).
package com.amazon.apl.android.dependencies;

public interface IContentCompleteCallback {
}
