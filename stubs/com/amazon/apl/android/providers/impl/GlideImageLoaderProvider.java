// Stand-in for the APL view host's Glide image loader provider (the renderer is not rebuilt).
package com.amazon.apl.android.providers.impl;

import com.amazon.apl.android.providers.IImageLoaderProvider;

public class GlideImageLoaderProvider implements IImageLoaderProvider {
}
