// Stand-in for the APL view host's hook that lets the program process an image's bitmaps.
package com.amazon.apl.android.dependencies;

import android.graphics.Bitmap;

import java.util.List;

public interface IImageProcessor {
    List<Bitmap> preProcessImage(List<String> sources, List<Bitmap> bitmaps);
}
