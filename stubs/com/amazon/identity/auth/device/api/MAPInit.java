// Stand-in for the sign-in service's client (no sign-in service runs here): nothing to set up.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class MAPInit {
    private static final MAPInit INSTANCE = new MAPInit();

    public static MAPInit getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize() {
    }
}
