// Stand-in for the extension library's provider of remote extensions found on the device. This
// stand-in reaches no remote extension: documents get the program's local extensions only.
package com.amazon.alexaext;

import android.content.Context;

public class DiscoveryExtensionsProvider {
    private final Context mContext;

    public DiscoveryExtensionsProvider(Context context) {
        mContext = context;
    }

    /** Releases the provider; it holds no connection here. */
    public void finish() {
    }
}
