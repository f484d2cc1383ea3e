// Stand-in for the platform's privileged-service broker ("Neo"), which this device lacks: every
// request fails.
package com.amazon.neo.service.api.sdk;

import android.os.IBinder;

public class BinderUtils {
    public void getPrivilegedService(String packageName, ServiceCallback callback) {
        callback.onFailure("No privileged service broker for " + packageName);
    }

    public void releasePrivilegedService(IBinder service) {
    }
}
