// Stand-in for the APL view host's package loader that answers from a package cache and fills it
// from the program's loader.
package com.amazon.apl.android.content;

import com.amazon.apl.android.APLJSONData;
import com.amazon.apl.android.Content;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.apl.android.dependencies.IPackageLoader;

public class CachingPackageLoader implements IPackageLoader {
    private final IPackageLoader mLoader;
    private final IPackageCache mCache;

    /** The cache may be null; every request then goes to the loader. */
    public CachingPackageLoader(IPackageLoader loader, IPackageCache cache) {
        mLoader = loader;
        mCache = cache;
    }

    @Override
    public void fetch(Content.ImportRequest request,
            IContentRetriever.SuccessCallback<Content.ImportRequest, APLJSONData> onSuccess,
            IContentRetriever.FailureCallback<Content.ImportRequest> onFailure) {
        APLJSONData cached = mCache == null ? null : mCache.get(request.getImportRef());
        if (cached != null) {
            onSuccess.onSuccess(request, cached);
            return;
        }
        mLoader.fetch(request, (r, data) -> {
            if (mCache != null) {
                mCache.put(r.getImportRef(), data);
            }
            onSuccess.onSuccess(r, data);
        }, onFailure);
    }
}
