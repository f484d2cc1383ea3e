/*
 * Loads image URLs into Glide targets or ImageViews as bitmaps, starting from one shared set of
 * request options. The constructor keeps a weak reference to the application context and, outside
 * MMSDK mode, sets up Glide with the caller's memory cache; tearDown clears memory only in that
 * same mode, so both should get the same flag. Each load first checks that the context is alive
 * and resumes paused Glide requests, then trims the URL; sized variants clone the defaults and
 * most attach a logging listener.
 */
package com.amazon.libretto.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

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

/**
 * Loads images into targets and image views through Glide.
 */
public class ImageDownloader {
    private static final NiceLogger LOGGER = LogUtil.loggerForClass(ImageDownloader.class);

    /**
     * The reference is weak, so once the context is collected prepareGlideToApplyBitmap skips
     * every load.
     */
    private final WeakReference<Context> contextWeakReference;

    // Logs the outcome of Glide requests.
    private final RequestListener<Bitmap> requestListener =
        new RequestListener<Bitmap>() {
          @Override
          public boolean onLoadFailed(final GlideException e, Object model, final Target<Bitmap> target,
                                      final boolean isFirstResource) {
            // On failure the model is logged only through LogUtil.redact, which gives a fixed
            // placeholder, while the success path logs the model directly.
            LOGGER.e(e, "Glide request failed: " + (model != null ? LogUtil.redact(model) : "null model"));
            // Returning false, here and on success, lets Glide still deliver the result to the
            // target; the listener only logs.
            return false;
          }

          @Override
          public boolean onResourceReady(final Bitmap resource, Object model, final Target<Bitmap> target,
                                         final DataSource dataSource, final boolean isFirstResource) {
            LOGGER.d("Glide request succeeded: " + model);
            return false;
          }
        };

    @SuppressLint("VisibleForTests")
    public ImageDownloader(final Context context,
                           final MemoryCache imageCache,
                           final boolean isForMmsdk) {
      // The application context is stored so the caller's own context isn't held; a null context
      // throws NullPointerException here.
      contextWeakReference = new WeakReference<>(context.getApplicationContext());

      if (isForMmsdk) {
        LOGGER.i("Init ImageDownloader with MMSDK-friendly config");
      } else {
        LOGGER.i("Init ImageDownloader with non-MMSDK-friendly config");

        // Only in this mode is Glide set up with the supplied memory cache and a LOW memory
        // category; in MMSDK mode Glide's existing setup is left alone.
        Glide.init(context, new GlideBuilder()
                .setMemoryCache(imageCache));

        Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Hardware bitmaps are available from API level 26 and above.
        LOGGER.i("Disabling hardware bitmaps");
        // This changes the shared static options, so it affects loads from every instance and
        // every clone taken afterwards.
        DEFAULT_REQUEST_OPTIONS.disallowHardwareConfig();
      }
    }

    public void tearDown(final Context context,  final boolean isForMmsdk) {
        if (!isForMmsdk) {
            LOGGER.d("Tearing down Glide.");
            Glide.get(context).clearMemory();
        } else {
            LOGGER.d("Running in mmsdk, not tearing down Glide");
        }
    }

    /**
     * RGB_565 uses 2 bytes per pixel, not 4, so a 500x500 bitmap takes about 500,000 bytes instead
     * of 1,000,000; with no disk cache, each request loads its source again.
     */
    private static final RequestOptions DEFAULT_REQUEST_OPTIONS =
            new RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .optionalCenterCrop();

    public void applyImage(final String imageUrl, final Target<Bitmap> target) {
      final Context context = contextWeakReference.get();
      if (prepareGlideToApplyBitmap(context)) {
        Glide.with(context)
          .asBitmap()
          .apply(DEFAULT_REQUEST_OPTIONS)
          .load(nullSafeTrim(imageUrl))
          .listener(requestListener)
          .into(target);
      }
    }

    public void applyImage(final String imageUrl, final ImageView imageView) {
      final Context context = contextWeakReference.get();
      if (prepareGlideToApplyBitmap(context)) {
        // The request is bound to the view through Glide.with(imageView), and the stored context
        // is used only for the alive and pause check; no listener is attached, so the outcome
        // isn't logged.
        Glide.with(imageView)
          .load(nullSafeTrim(imageUrl))
          .apply(DEFAULT_REQUEST_OPTIONS)
          .into(imageView);
      }
    }

    public void applyImage(final String imageUrl,
                           final Target<Bitmap> target,
                           final int Size) {
      final Context context = contextWeakReference.get();
      if (prepareGlideToApplyBitmap(context)) {
        // override(Size) asks for a Size by Size box and centerInside fits the image inside it,
        // keeping the aspect ratio: an 800x400 source with Size 200 becomes 200x100. Cloning keeps
        // these changes off the shared defaults.
        final RequestOptions requestOptions = DEFAULT_REQUEST_OPTIONS.clone().override(Size);
        requestOptions.centerInside();

        Glide.with(context)
            .asBitmap()
            .apply(requestOptions)
            .listener(requestListener)
            .load(nullSafeTrim(imageUrl))
            .into(target);
      }
    }

    public void applyImage(final String imageUrl,
                           final Target<Bitmap> target,
                           final int width,
                           final int height) {
      final Context context = contextWeakReference.get();
      if (prepareGlideToApplyBitmap(context)) {
        Glide.with(context)
            .asBitmap()
            .apply(DEFAULT_REQUEST_OPTIONS.clone().override(width, height).centerInside())
            .listener(requestListener)
            .load(nullSafeTrim(imageUrl))
            .into(target);
      }
    }

    public void applyImageWithoutPlaceholder(final String imageUrl,
                                             final int placeHolderId,
                                             final Target<Bitmap> target,
                                             final int drawableSize) {
      final Context context = contextWeakReference.get();

      if (prepareGlideToApplyBitmap(context)) {
        // The resource id is set only as the fallback, which Glide shows when the model is null,
        // such as a null imageUrl; nothing is shown while the load runs.
        final RequestOptions requestOptions = DEFAULT_REQUEST_OPTIONS.clone()
                .override(drawableSize)
                .centerInside()
                .fallback(placeHolderId) ;

        Glide.with(context)
                .asBitmap()
                .apply(requestOptions)
                .listener(requestListener)
                .load(nullSafeTrim(imageUrl))
                .into(target);
      }
    }

    private String nullSafeTrim(final String imageUrl) {
      // Null is passed to Glide unchanged, so Glide handles the null model itself.
      return imageUrl != null ? imageUrl.trim() : imageUrl;
    }

    private boolean prepareGlideToApplyBitmap(final Context context) {
      if (context == null) {
        LOGGER.w("Not applying image, context is null. Is the application being shut down?");
        return false;
      }

      // A paused request manager would hold the new request, so paused requests are resumed before
      // returning true.
      if (Glide.with(context).isPaused()) {
        LOGGER.i("Glide was paused, resuming glide");
        Glide.with(context).resumeRequests();
      }
      return true;
    }
}
