// Stand-in for the APL view host's cache of imported document packages (the renderer is not rebuilt).
package com.amazon.apl.android.dependencies;

public interface IPackageCache {
}
