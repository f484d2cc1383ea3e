// Stand-in for the platform's privileged-service broker ("Neo"), which this device lacks: no
// package is served through it.
package com.amazon.neo.service.api.sdk;

import android.content.Context;

public final class PackageManagerUtils {
    private PackageManagerUtils() {
    }

    public static boolean isNeoEnabled(Context context, String packageName) {
        return false;
    }
}
