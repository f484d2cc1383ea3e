/*
 * Player state listener that holds a high-performance Wi-Fi lock while the player buffers or
 * plays, and releases it on STOPPED or IDLE. The current lock is kept in mWifiLock: acquire reuses
 * a lock that is still held, and release drops it. With a null WifiManager, acquiring does nothing
 * and returns false.
 */
package com.amazon.alexamediaplayer.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.PlayerStateChangeListener;
import com.amazon.alexamediaplayer.StateBag;

/**
 * {@link WifiLockController} will attempt to acquire a Wi-Fi lock at the time that
 * the player is ready to play.
 */
public class WifiLockController implements PlayerStateChangeListener {

    private static final String TAG = AMPLogger.tagForClass(WifiLockController.class);

    static final int WIFI_LOCK_TYPE = WifiManager.WIFI_MODE_FULL_HIGH_PERF;

    private final WifiManager mWifiManager;

    private WifiManager.WifiLock mWifiLock;

    public WifiLockController(final Context context) {
        // getSystemService can return null when Wi-Fi is unavailable; acquireWifiLock checks for
        // that instead of throwing.
        this((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

    WifiLockController(final WifiManager wifiManager) {
        mWifiManager = wifiManager;
    }

    /**
     * Acquire wifi lock for the service.
     * @return true if acquired properly.
     */
    boolean acquireWifiLock() {
        if (mWifiManager == null) {
            return false;
        }

        // Repeated BUFFERING or PLAYING transitions reuse the held lock rather than creating and
        // acquiring a second one.
        if (mWifiLock != null && mWifiLock.isHeld()) {
            return true;
        }

        /**
         * Creates a new low latency WifiLock.
         */
        mWifiLock = mWifiManager.createWifiLock(WIFI_LOCK_TYPE, TAG);
        // Each new lock is acquired once, which pairs with the single release in releaseWifiLock.
        mWifiLock.acquire();
        Log.d(TAG, "Wifi lock acquired");
        return true;
    }

    /**
     * Release wifi lock for the service.
     */
    void releaseWifiLock() {
        // Releasing before any lock exists, e.g. STOPPED before the first play, is a no-op.
        if (mWifiLock == null) {
            return;
        }
        mWifiLock.release();
        // Clearing the field makes the next acquire create a fresh lock.
        mWifiLock = null;
        Log.d(TAG, "Wifi lock released");
    }

    @Override
    public void onPlayerStateChanged(final PlayerState newPlayerState,
            final PlayerState oldState, final StateBag stateBag) {
        switch (newPlayerState) {
            case BUFFERING:
            case PLAYING:
                acquireWifiLock();
                break;
            case STOPPED:
            case IDLE:
                releaseWifiLock();
                break;
            // Any other state leaves the current lock as it is.
            default:
                Log.d(TAG, String.format("Not doing anything for wifi and wake locks for new state %s", newPlayerState));
                break;
        }
    }
}
