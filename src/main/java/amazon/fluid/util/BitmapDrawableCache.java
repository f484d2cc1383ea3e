package amazon.fluid.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A wrapper around the Android LruCache class.
 * You can give it a custom memory limit or it will pick a default memory limit based on the device's available amount. Bitmaps of entries removed
 * from the cache are kept in a set of weak references so that they can be picked up for reuse.
 *
 */
public class BitmapDrawableCache {
    private LruCache<String, BitmapDrawable> mMemoryCache;

    private Set<WeakReference<Bitmap>> mReusableBitmaps = Collections.synchronizedSet(new HashSet<WeakReference<Bitmap>>());

    public BitmapDrawableCache() {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        // Use 1/16th of the available memory for this memory cache.
        this((int) (Runtime.getRuntime().maxMemory() / 1024 / 16));
    }

    public BitmapDrawableCache(int maxKB){
        // The limit is in kilobytes because sizeOf below reports kilobytes; the two units must
        // stay matched.
        mMemoryCache = new LruCache<String, BitmapDrawable>(maxKB) {
            @Override
            protected int sizeOf(String key, BitmapDrawable image) {
                // The cache size will be measured in kilobytes rather than number of items.
                return image.getBitmap().getByteCount() / 1024;
            }
            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
                // Runs on eviction and on replacement or removal alike; weak references let the
                // bitmap be collected if nobody reuses it.
                mReusableBitmaps.add(new WeakReference<>(oldValue.getBitmap()));
            }
        };
    }

    public void addBitmapToMemoryCache(String key, BitmapDrawable image) {
        // An existing entry is never replaced, so a second add with the same key is ignored and
        // does not touch the reusable set.
        if (mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, image);
        }
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }
}
