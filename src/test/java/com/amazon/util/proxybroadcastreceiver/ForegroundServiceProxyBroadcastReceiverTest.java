/*
 * Checks that the proxy receiver starts the service named by getTargetComponent with the received
 * intent's action and extras. An anonymous subclass supplies the target, and the shadow
 * application records the service start for the checks.
 */
package com.amazon.util.proxybroadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceProxyBroadcastReceiverTest {
    private static final ComponentName TARGET = new ComponentName("com.example", "com.example.TargetService");

    @Test
    public void forwardsTheIntentToItsService() {
        Application app = RuntimeEnvironment.getApplication();
        ForegroundServiceProxyBroadcastReceiver receiver = new ForegroundServiceProxyBroadcastReceiver() {
            @Override
            protected ComponentName getTargetComponent(Context context) {
                return TARGET;
            }
        };
        // onReceive is called directly, so no broadcast is sent and no looper needs to run.
        receiver.onReceive(app, new Intent("com.example.PLAY").putExtra("track", 7));

        // The started intent carries the target component while keeping the broadcast's action and
        // its int extra, here 7.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TARGET, started.getComponent());
        assertEquals("com.example.PLAY", started.getAction());
        assertEquals(7, started.getIntExtra("track", 0));
    }
}
