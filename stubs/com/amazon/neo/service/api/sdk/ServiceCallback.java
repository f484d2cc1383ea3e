// Stand-in for the platform's privileged-service broker ("Neo"), which this device lacks:
// answer to a request for a privileged service.
package com.amazon.neo.service.api.sdk;

import android.os.IBinder;

public interface ServiceCallback {
    void onSuccess(IBinder service);

    void onFailure(String reason);
}
