package com.amazon.alexa.mediabrowserservice.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * A utility class used to acquire/release the WifiLock
 */
public class WifiLockController {
    private static final NiceLogger LOGGER = Logger.forClass(WifiLockController.class);
    private WifiManager wifiManager;
    private WifiManager.WifiLock wifiLock;

    public WifiLockController(Context context) {
        this((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

    WifiLockController(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * Acquire the Wifi Lock if a WifiManager exists. Returns true if it
     * successfully acquired the lock or if it is already locked.
     * @return {@code true} if the lock was acquired, (or already active), {@code false} otherwise
     */
    public boolean acquireWifiLock() {
        if (wifiManager == null) {
            return false;
        }

        // A held lock is reused instead of creating a second one.
        if (wifiLock != null && wifiLock.isHeld()) {
            return true;
        }

        // The lock is created fresh each time it is not held and then acquired; the high
        // performance mode asks Wi-Fi to stay at full throughput.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "WifiLockController");
        wifiLock.acquire();
        LOGGER.i("Wifi lock acquired");
        return true;
    }

    /**
     * Release the Wifi lock if exists.
     */
    public void releaseWifiLock() {
        if (wifiLock == null) {
            return;
        }

        // Clearing the field after release means the next acquire creates a new lock, and a second
        // release returns early.
        wifiLock.release();
        wifiLock = null;
        LOGGER.i("Wifi lock released");
    }
}
