/*
 * Loads remote images as bitmaps into caller-supplied Glide targets, after setting up the
 * process-wide Glide instance with a caller-supplied memory cache. The constructor must run first:
 * it initializes Glide and tunes the shared request options. applyImageWithoutPlaceholder then
 * clones those options for each request, adds size, scaling and fallback, and attaches a listener
 * that only logs outcomes. Only a weak reference to the application context is held, so loads and
 * tearDown do nothing once it is collected.
 */
package com.amazon.alexa.mediabrowserservice.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;

public class ImageDownloader {

    private static final NiceLogger LOGGER = Logger.forClass(ImageDownloader.class);

    /**
     * Shared base options: Glide prefers 16-bit RGB_565 decoding, which uses half the memory of
     * ARGB_8888; nothing goes to the disk cache; and an optional center crop is applied. Each
     * request clones these before adding its own settings.
     */
    private static final RequestOptions DEFAULT_REQUEST_OPTIONS =
            new RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .optionalCenterCrop();

    /**
     * Holds the application context weakly, and both methods that read it check for null first.
     */
    private final WeakReference<Context> contextWeakReference;

    /**
     * One listener is shared by every request, and both callbacks return false, so Glide still
     * delivers the result or the failure to the target.
     */
    private final RequestListener<Bitmap> requestListener =
            new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(
                        GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // The model here is the trimmed URL passed to load, and it is redacted before
                    // logging.
                    LOGGER.e(exception, "Glide request failed: " + (model != null ? LogUtil.redact(model) : "null model"));

                    // Let Glide continue with its default failure handling on the target
                    return false;
                }

                @Override
                public boolean onResourceReady(
                        Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // Unlike the failure path, the model is logged unredacted, at debug level.
                    LOGGER.d("Glide request succeeded: " + model);
                    return false;
                }
            };

    /**
     * Constructs an ImageDownloader with a memory cache as specified.
     *
     * @param context The Android Context, used to init and use Glide.
     * @param cache The memory cache implementation used as Glide's cache.
     */
    @SuppressLint("VisibleForTests")
    public ImageDownloader(@NonNull Context context, @NonNull MemoryCache cache) {
        // Taking the application context avoids holding on to whichever Activity or Service was
        // passed in.
        this.contextWeakReference = new WeakReference<>(context.getApplicationContext());
        LOGGER.i("Init ImageDownloader with non-MMSDK-friendly config");
        // Glide.init installs the global instance with the given memory cache, and it has to come
        // before Glide.get, which would otherwise build a default instance.
        Glide.init(context, new GlideBuilder().setMemoryCache(cache));
        // A LOW memory category shrinks Glide's memory budget below its default.
        Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LOGGER.i("Disabling hardware bitmaps");
            // Hardware bitmaps exist from API 26. The call is made on the static options and its
            // return value is dropped, so later clones inherit the setting only if it changes the
            // options in place.
            DEFAULT_REQUEST_OPTIONS.disallowHardwareConfig();
        }
    }

    /**
     * Tears down the Glide references by clearing Glide's memory.
     */
    public void tearDown() {
        Context context = contextWeakReference.get();

        if (context == null) {
            return;
        }

        LOGGER.d("Tearing down Glide.");
        Glide.get(context).clearMemory();
    }

    /**
     * Applies image loading without a placeholder image.
     */
    public void applyImageWithoutPlaceholder(
            @Nullable String url,
            @DrawableRes int fallbackImageId,
            @NonNull Target<Bitmap> target,
            int overrideSizePx) {
        Context context = contextWeakReference.get();

        if (context == null) {
            LOGGER.w("Not applying image, context is null. Is the application being shut down?");
            return;
        }

        // For each request, the cloned options get a square override, so overrideSizePx 300 means
        // a 300×300 bound. centerInside replaces the base center crop, and the fallback drawable
        // is shown when the model is null.
        Glide.with(context)
                .asBitmap()
                .apply(DEFAULT_REQUEST_OPTIONS.clone().override(overrideSizePx).centerInside().fallback(fallbackImageId))
                .listener(requestListener)
                .load(nullSafeTrim(url))
                .into(target);
    }

    /**
     * A null stays null, so a null url reaches Glide as a null model and shows the fallback image.
     * Any other string has its surrounding whitespace removed.
     */
    private String nullSafeTrim(String string) {
        return (string != null) ? string.trim() : string;
    }
}
