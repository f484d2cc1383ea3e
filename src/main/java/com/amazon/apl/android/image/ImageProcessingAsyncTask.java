/*
 * Gathers what one image-processing run needs into a value type with a Builder. It holds the
 * source strings, the bitmaps, the filters and target bounds, and the image scale. It also holds
 * the collaborators: the bitmap factory and cache, image processor, RenderScript wrapper,
 * extension filter callback and telemetry provider, plus a completion callback of type
 * ImageViewAdapter.ImageProcessingFinished. The outer class only encloses the params type; callers
 * work with ImageProcessingAsyncParams and its Builder.
 */
package com.amazon.apl.android.image;

import android.graphics.Bitmap;

import com.amazon.apl.android.bitmap.IBitmapCache;
import com.amazon.apl.android.bitmap.IBitmapFactory;
import com.amazon.apl.android.component.ImageViewAdapter;
import com.amazon.apl.android.dependencies.IExtensionImageFilterCallback;
import com.amazon.apl.android.dependencies.IImageProcessor;
import com.amazon.apl.android.image.filters.RenderScriptWrapper;
import com.amazon.apl.android.primitive.Filters;
import com.amazon.apl.android.primitive.Rect;
import com.amazon.apl.android.providers.ITelemetryProvider;
import com.amazon.apl.enums.ImageScale;

import java.util.List;

/**
 * The view host's image processing step; here it holds the parameters the step runs with.
 */
public final class ImageProcessingAsyncTask {
    /**
     * Private, so the outer class cannot be instantiated from outside and serves only as the
     * enclosing name.
     */
    private ImageProcessingAsyncTask() {
    }

    /**
     * The sources, bitmaps, filters and collaborators one image is processed with.
     */
    public abstract static class ImageProcessingAsyncParams {
        public abstract List<String> getSources();

        public abstract Filters getFilters();

        public abstract Rect getBounds();

        public abstract IBitmapFactory getBitmapFactory();

        public abstract List<Bitmap> getBitmaps();

        public abstract IBitmapCache getBitmapCache();

        /**
         * ProcessedImageBitmapKey keeps its sources as UrlRequest objects, not the plain strings
         * that getSources returns, together with bounds and filters.
         */
        public abstract ProcessedImageBitmapKey getImageBitmapKey();

        public abstract IImageProcessor getImageProcessor();

        public abstract ITelemetryProvider getTelemetryProvider();

        public abstract ImageViewAdapter.ImageProcessingFinished getOnProcessingFinished();

        public abstract IExtensionImageFilterCallback getExtensionImageFilterCallback();

        public abstract RenderScriptWrapper getRenderScriptWrapper();

        public abstract ImageScale getImageScale();

        /**
         * One setter per getter of the enclosing type, named without the get prefix. Each setter
         * returns the builder, so the calls chain up to build().
         */
        public abstract static class Builder {
            public abstract Builder sources(List<String> sources);

            public abstract Builder filters(Filters filters);

            public abstract Builder bounds(Rect bounds);

            public abstract Builder bitmapFactory(IBitmapFactory bitmapFactory);

            public abstract Builder bitmaps(List<Bitmap> bitmaps);

            public abstract Builder bitmapCache(IBitmapCache bitmapCache);

            public abstract Builder imageBitmapKey(ProcessedImageBitmapKey imageBitmapKey);

            public abstract Builder imageProcessor(IImageProcessor imageProcessor);

            public abstract Builder telemetryProvider(ITelemetryProvider telemetryProvider);

            public abstract Builder onProcessingFinished(ImageViewAdapter.ImageProcessingFinished onProcessingFinished);

            public abstract Builder extensionImageFilterCallback(IExtensionImageFilterCallback extensionImageFilterCallback);

            public abstract Builder renderScriptWrapper(RenderScriptWrapper renderScriptWrapper);

            public abstract Builder imageScale(ImageScale imageScale);

            public abstract ImageProcessingAsyncParams build();
        }
    }
}
