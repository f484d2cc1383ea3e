package com.amazon.apl.android.image;

import com.amazon.apl.android.primitive.Filters;
import com.amazon.apl.android.primitive.Rect;
import com.amazon.apl.android.primitive.UrlRequests;

import java.util.List;

/**
 * Cache key of a processed image bitmap: its sources, bounds and filters.
 */
abstract class ProcessedImageBitmapKey {
    /**
     * Package-private: only code in this package builds or reads these keys.
     */
    abstract List<UrlRequests.UrlRequest> sources();

    abstract Rect bounds();

    abstract Filters filters();
}
