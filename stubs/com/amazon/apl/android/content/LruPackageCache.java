// Stand-in for the APL view host's LRU cache of imported document packages.
package com.amazon.apl.android.content;

import com.amazon.apl.android.dependencies.IPackageCache;

public class LruPackageCache implements IPackageCache {
}
