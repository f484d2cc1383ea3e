/*
 * Holds one process-wide set of network and APL content objects. init submits the APL bitmap,
 * package and runtime setup to the shared background executor. On the calling thread it builds an
 * OkHttp client with a disk cache and a content retriever that uses it. The returned Future lets
 * the caller wait for the APL setup. The retriever and client wrapper stay null until init has
 * run, so both getters must only be used after it.
 */
package com.amazon.alexamediaplayer.runtime;

import android.content.Context;
import android.net.Uri;

import com.amazon.alexamediaplayer.runtime.network.NpsLocalContentRequestHandler;
import com.amazon.alexamediaplayer.runtime.network.OkHttpClientWrapper;
import com.amazon.alexamediaplayer.runtime.network.OkHttpRequestHandler;
import com.amazon.alexamediaplayer.runtime.util.AMPRExecuter;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.apl.android.APLController;
import com.amazon.apl.android.RuntimeConfig;
import com.amazon.apl.android.bitmap.GlideCachingBitmapPool;
import com.amazon.apl.android.bitmap.LruBitmapCache;
import com.amazon.apl.android.content.ContentRetriever;
import com.amazon.apl.android.content.LruPackageCache;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.concurrent.Future;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class NPSSingleton {

    private static final NiceLogger LOGGER = Logger.forClass(NPSSingleton.class);

    /**
     * Created eagerly when the class loads; the constructor does nothing, so the instance holds
     * nothing until init is called.
     */
    private static NPSSingleton sInstance = new NPSSingleton();

    public static NPSSingleton getsInstance() {
        return sInstance;
    }

    IContentRetriever<Uri, byte[]> contentRetrieverPackage;

    OkHttpClientWrapper clientWrapper;

    private NPSSingleton() {
    }

    /**
     * Starts the APL cache initialization and creates the content retriever for APL content.
     */
    public Future<?> init(Context context) {
        LOGGER.i("onCreate");
        // The APL setup is only submitted here, not awaited; the retriever below is built right
        // away and does not wait for it to finish.
        Future<?> future = initializeAPLCache(context);
        createContentRetrieverPackage(context);
        return future;
    }

    private void createContentRetrieverPackage(Context context) {
        // Disk cache in the app cache directory, capped at 1024 * 1024 * 4 = 4,194,304 bytes (4
        // MiB).
        Cache cache = new Cache(context.getCacheDir(), 1024 * 1024 * 4);
        OkHttpClient client = new OkHttpClient.Builder().cache(cache).build();
        clientWrapper = new OkHttpClientWrapper(client);
        // The local content-resolver handler and the OkHttp handler are added in this order to one
        // retriever, and the OkHttp handler shares the cached client built above.
        contentRetrieverPackage = new ContentRetriever()
                .addRequestHandler(new NpsLocalContentRequestHandler(context.getContentResolver()))
                .addRequestHandler(new OkHttpRequestHandler(clientWrapper));
    }

    /**
     * Initializes the APL shared component caches on a background executor.
     */
    private Future<?> initializeAPLCache(Context context) {
        LOGGER.i("initializeAPLCache");
        return AMPRExecuter.getExecuterInstance().submit(() -> {
            BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
            GlideCachingBitmapPool glideCachingBitmapPool = new GlideCachingBitmapPool(bitmapPool);
            // The bitmap cache is sized to the Glide pool's maximum size, narrowed to int.
            LruBitmapCache bitmapCache = new LruBitmapCache((int) bitmapPool.getMaxSize());
            APLController.initializeAPL(context, RuntimeConfig.builder()
                    .bitmapPool(glideCachingBitmapPool)
                    .bitmapCache(bitmapCache)
                    .packageCache(new LruPackageCache())
                    .preloadingFontsEnabled(false)
                    .build());
            // Returning a value makes the lambda a Callable, so the Future completes with true
            // once initializeAPL returns, or holds its exception if it throws.
            return true;
        });
    }

    public IContentRetriever<Uri, byte[]> getContentRetrieverPackage() {
        return contentRetrieverPackage;
    }

    public OkHttpClientWrapper getClientWrapper() {
        return clientWrapper;
    }
}
