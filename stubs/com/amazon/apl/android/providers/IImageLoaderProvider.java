// Stand-in for the APL view host's image loader provider type (the renderer is not rebuilt).
package com.amazon.apl.android.providers;

public interface IImageLoaderProvider {
}
