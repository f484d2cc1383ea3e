/*
 * Holds one process-wide ImageDownloader, created lazily and at most once, with every accessor
 * synchronized on the provider. The first initialize call fixes the context, memory cache and
 * config flag. getImageDownloader creates it from ImageDownloaderContextProvider.context with no
 * memory cache, so initialize must run first if a cache is wanted. The same boolean resource
 * toggle is read when the downloader is created and again when it is torn down.
 */
package com.amazon.alexamediaplayer.runtime.images;

import android.content.Context;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.common.ImageDownloader;
import com.bumptech.glide.load.engine.cache.MemoryCache;

public class ImageDownloaderProvider {
    private static final NiceLogger LOGGER = Logger.forClass(ImageDownloaderProvider.class);

    private static final ImageDownloaderProvider SINGLETON = new ImageDownloaderProvider();

    static final String MMSDK_FRIENDLY_TOGGLE_NAME =
        "com.amazon.alexamediaplayer.runtime.use_mmsdk_friendly_config";

    /**
     * Once set, this is never cleared in this class, so after teardownResources the same instance
     * is still returned and initialize still ignores its arguments.
     */
    private volatile ImageDownloader imageDownloader;

    private ImageDownloaderProvider() { }

    public static ImageDownloaderProvider getInstance() {
        return SINGLETON;
    }

    public synchronized ImageDownloader getImageDownloader() {
        if (imageDownloader == null) {
            // Without a stored context there is nothing to build from, so the call fails with
            // IllegalStateException rather than returning null.
            if (ImageDownloaderContextProvider.context != null) {
                initialize(ImageDownloaderContextProvider.context, null);
            } else {
                throw new IllegalStateException("context == null");
            }
        }
        return imageDownloader;
    }

    /**
     * Initializes the ImageDownloader once; later calls are ignored.
     */
    public synchronized void initialize(Context context, MemoryCache memoryCache) {
        if (imageDownloader != null) {
            LOGGER.i("Already initialized.");
            return;
        }

        imageDownloader = new ImageDownloader(
            context,
            memoryCache,
            useMmsdkFriendlyConfig(context));
    }

    public synchronized void teardownResources(Context context) {
        if (imageDownloader != null) {
            imageDownloader.tearDown(context, useMmsdkFriendlyConfig(context));
        }
    }

    public static boolean useMmsdkFriendlyConfig(Context context) {
        // Looks up an optional boolean resource toggle; absent means false.
        final int resId = context.getResources().getIdentifier(MMSDK_FRIENDLY_TOGGLE_NAME,
            "bool", context.getPackageName());

        // getIdentifier returns 0 for an unknown name, and the short-circuit means getBoolean is
        // only asked for a resource id that exists.
        return (resId != 0) && context.getResources().getBoolean(resId);
    }
}
