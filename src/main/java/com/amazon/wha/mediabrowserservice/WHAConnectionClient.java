/*
 * Binds to an external Whole Home Audio service through an explicit component intent and sends it
 * an ampless playback flag over its AIDL interface. bindService only requests the binding. Once
 * onServiceConnected runs, the binder is turned into IWholeHomeAudioServiceAPI, the connected flag
 * is set and amplessPlayback(true) is sent at once. amplessPlayback reaches the service only while
 * the flag is true, and onServiceDisconnected clears it. unbindService also drops the connection
 * object, so bindService cannot be used again on the same instance afterwards.
 */
package com.amazon.wha.mediabrowserservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.whad.api.IWholeHomeAudioServiceAPI;

import java.util.concurrent.atomic.AtomicBoolean;

public class WHAConnectionClient {
    private static final NiceLogger LOGGER = Logger.forClass(WHAConnectionClient.class);
    /**
     * unflattenFromString reads the "package/.Class" form, where the leading dot makes the class
     * name relative to the package.
     */
    private static final Intent WHA_SERVICE_INTENT =
            new Intent().setComponent(ComponentName.unflattenFromString("com.amazon.whad/.WhadService"));
    /**
     * Replaced on each connection and never cleared, so only mServiceConnected tells whether it
     * may be used.
     */
    private IWholeHomeAudioServiceAPI mWholeHomeAudioServiceAPI;
    /**
     * Written by the connection callbacks and read by amplessPlayback; AtomicBoolean makes each
     * write visible to readers on other threads.
     */
    private AtomicBoolean mServiceConnected = new AtomicBoolean(false);

    private Context mContext;

    public WHAConnectionClient(Context context) {
        mContext = context;
    }

    /**
     * Service Connection to Whole Home Audio Daemon (WHAD; com.amazon.whad) Service.
     */
    private ServiceConnection mWholeHomeAudioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            LOGGER.i("Connecting to Whole Home Audio service.");
            mWholeHomeAudioServiceAPI = IWholeHomeAudioServiceAPI.Stub.asInterface(binder);
            // asInterface returns null for a null binder; the flag then stays false and no ampless
            // call is made.
            if (mWholeHomeAudioServiceAPI == null) {
                LOGGER.e("IWholeHomeAudioServiceAPI binder is null; unable to bind to service");
                return;
            }
            // The flag must be set before amplessPlayback(true), because amplessPlayback checks it
            // and would otherwise skip the call.
            mServiceConnected.set(true);
            amplessPlayback(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the flag is cleared; the old interface reference stays but goes unused, since
            // amplessPlayback checks the flag first.
            mServiceConnected.set(false);
        }
    };

    /**
     * Established binding to WHAD Service if a service connection is defined.
     *
     * @return true if binding is successfully requested, false otherwise.
     */
    public boolean bindService() {
        // Stays false when the connection is null or binding throws SecurityException.
        boolean bindSuccess = false;
        if (mWholeHomeAudioServiceConnection != null) {
            LOGGER.i("Binding WHAD Service connection.");
            try {
                // BIND_AUTO_CREATE starts the service if needed; true only means the request was
                // accepted, and the interface becomes usable later in onServiceConnected.
                bindSuccess = mContext.bindService(WHA_SERVICE_INTENT, mWholeHomeAudioServiceConnection, Context.BIND_AUTO_CREATE);
                LOGGER.i(String.format("Bind to WHAD API was %s successful.", bindSuccess ? "" : "NOT"));
            } catch (SecurityException securityException) {
                LOGGER.wtf("Bind failed with security exception.", securityException);
            }
        } else {
            LOGGER.e("Unable to bind mWholeHomeAudioServiceConnection, and the connection is not bound.  The service connection is null.");
        }
        return bindSuccess;
    }

    /**
     * Disconnects from WHAD Service.
     */
    public void unbindService() {
        if (mWholeHomeAudioServiceConnection != null) {
            LOGGER.i("Unbinding WHAD Service connection.");
            mContext.unbindService(mWholeHomeAudioServiceConnection);
            // Clearing the field makes a second unbindService a no-op and makes any later
            // bindService log an error and return false.
            mWholeHomeAudioServiceConnection = null;
        }
    }

    /**
     * Provides whether service is connected and available.
     *
     * @return True when service is connected, false otherwise.
     */
    private boolean isServiceConnected() {
        // Logs a warning on every check made while disconnected.
        boolean serviceConnected = mServiceConnected.get();
        if (!serviceConnected) {
            LOGGER.w("Unable to contact WHAD.  Service unavailable.");
        }
        return serviceConnected;
    }

    public void amplessPlayback(boolean state) {

        // While disconnected the call is dropped apart from the warning; a RemoteException is
        // logged and not rethrown, so callers get no sign of failure.
        if (isServiceConnected()) {
            try {
                mWholeHomeAudioServiceAPI.amplessPlayback(state);
                mServiceConnected.set(true);
                LOGGER.i("amplessPlayback supported=" + state);
            } catch (RemoteException e) {
                LOGGER.wtf("Unable to contact WHA for tuple status", e);
            }
        }
    }
}
