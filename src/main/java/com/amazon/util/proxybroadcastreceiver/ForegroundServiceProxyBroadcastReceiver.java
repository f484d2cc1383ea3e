package com.amazon.util.proxybroadcastreceiver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * A proxying receiver whose target is a service, started as a foreground service where the
 * platform requires it for a start from the background (Android O and later); the service must
 * then call startForeground.
 */
public abstract class ForegroundServiceProxyBroadcastReceiver extends ProxyingBroadcastReceiver {
    @Override
    protected void send(Context context, Intent intent) {
        // From Android O on, startService from the background is refused. Earlier versions have no
        // startForegroundService, so they keep the plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
