// Stand-in for the APL view host's controller (the native renderer is not rebuilt): it records the
// runtime configuration the program initializes APL with.
package com.amazon.apl.android;

import android.content.Context;

public final class APLController {
    private static volatile RuntimeConfig sRuntimeConfig;

    private APLController() {
    }

    public static void initializeAPL(Context context, RuntimeConfig runtimeConfig) {
        sRuntimeConfig = runtimeConfig;
    }

    public static RuntimeConfig getRuntimeConfig() {
        return sRuntimeConfig;
    }
}
