// Stand-in for the APL view host's bitmap cache: an LRU cache sized in bytes.
package com.amazon.apl.android.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

public class LruBitmapCache extends LruCache<Object, Bitmap> implements IBitmapCache {

    public LruBitmapCache(int maxSizeBytes) {
        super(Math.max(1, maxSizeBytes));
    }

    @Override
    protected int sizeOf(Object key, Bitmap value) {
        return value.getByteCount();
    }
}
