// Stand-in for the APL view host's bitmap pool that reuses bitmaps through a Glide pool.
package com.amazon.apl.android.bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class GlideCachingBitmapPool implements IBitmapPool {
    private final BitmapPool mBitmapPool;

    public GlideCachingBitmapPool(BitmapPool bitmapPool) {
        mBitmapPool = bitmapPool;
    }
}
