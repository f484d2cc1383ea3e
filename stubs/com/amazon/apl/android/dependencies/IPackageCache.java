// Stand-in for the APL view host's cache of imported document packages (the renderer is not rebuilt).
package com.amazon.apl.android.dependencies;

import com.amazon.apl.android.APLJSONData;
import com.amazon.apl.android.Content;

public interface IPackageCache {
    APLJSONData get(Content.ImportRef ref);

    void put(Content.ImportRef ref, APLJSONData data);
}
