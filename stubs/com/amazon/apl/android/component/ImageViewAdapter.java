// Stand-in for the APL view host's image view adapter (the renderer is not rebuilt).
package com.amazon.apl.android.component;

public final class ImageViewAdapter {
    private ImageViewAdapter() {
    }

    public interface ImageProcessingFinished {
    }
}
