// Stand-in for the APL view host's LRU cache of imported document packages, sized in characters.
package com.amazon.apl.android.content;

import android.util.LruCache;

import com.amazon.apl.android.APLJSONData;
import com.amazon.apl.android.Content;
import com.amazon.apl.android.dependencies.IPackageCache;

public class LruPackageCache implements IPackageCache {
    private static final int MAX_CHARS = 4 * 1024 * 1024;

    private final LruCache<Content.ImportRef, APLJSONData> mCache =
            new LruCache<Content.ImportRef, APLJSONData>(MAX_CHARS) {
                @Override
                protected int sizeOf(Content.ImportRef key, APLJSONData value) {
                    return Math.max(1, value.toString().length());
                }
            };

    @Override
    public APLJSONData get(Content.ImportRef ref) {
        return mCache.get(ref);
    }

    @Override
    public void put(Content.ImportRef ref, APLJSONData data) {
        mCache.put(ref, data);
    }
}
