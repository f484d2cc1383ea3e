package com.amazon.alexa.timeoutclient.servicemanagers;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.alexa.timeoutclient.ITimeoutClient;
import com.amazon.alexa.timeoutclient.ITimeoutService;
import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.knight.ecs.TimeoutPolicy;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Holds a client's connection to a timeout service: the client registers under its own token with
 * its current policy, and every later call names that token. Calls made while no service is bound
 * only update the policy.
 */
public abstract class ServiceConnectionManager {
    private static final String TAG = "TimeoutServiceConnMgr";

    private final ParcelUuid mToken = new ParcelUuid(UUID.randomUUID());
    private TimeoutPolicy mPolicy;
    private ITimeoutService mService;

    protected ServiceConnectionManager(final TimeoutPolicy policy) {
        mPolicy = policy;
    }

    /**
     * @return the client binder the service calls back, or null when the client takes no calls
     */
    protected abstract ITimeoutClient getTimeoutClient();

    public void bindToService(final IBinder binder) {
        mService = ITimeoutService.Stub.asInterface(binder);
        try {
            mService.register(mToken, getTimeoutClient(), mPolicy, getTimeoutLengthMs(mPolicy));
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to register with the timeout service", e);
        }
    }

    public void unbindService() {
        mService = null;
    }

    public void onDestroy() {
        if (mService == null) {
            return;
        }
        try {
            mService.onDestroy(mToken);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to unregister from the timeout service", e);
        }
        mService = null;
    }

    public void timeout() {
        if (mService == null) {
            return;
        }
        try {
            mService.timeout(mToken);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to time out", e);
        }
    }

    public void setTimeout(final TimeoutPolicy policy) {
        mPolicy = policy;
        sendPolicy();
    }

    public void clearTimeout() {
        setTimeout(TimeoutPolicy.DEFAULT);
    }

    /**
     * Restarts the countdown of the current policy, for a client whose context is still there.
     */
    public void reset(final TimeoutResetReason reason, final Context context) {
        if (context == null) {
            Log.w(TAG, "No context left, not resetting for " + reason);
            return;
        }
        Log.d(TAG, "Resetting timeout for " + reason);
        sendPolicy();
    }

    public void onBroughtToFront() {
        if (mService == null) {
            return;
        }
        try {
            mService.onBroughtToFront(mToken);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to report the client in front", e);
        }
    }

    public void onLifecycleEvent(final String event) {
        if (mService == null) {
            return;
        }
        try {
            mService.onLifecycleEvent(mToken, event);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to report lifecycle event " + event, e);
        }
    }

    protected void refreshStackStatus() {
        if (mService == null) {
            return;
        }
        try {
            mService.refreshStackStatus(mToken);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to refresh the stack status", e);
        }
    }

    private void sendPolicy() {
        if (mService == null) {
            return;
        }
        try {
            mService.setTimeout(mToken, mPolicy, getTimeoutLengthMs(mPolicy));
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to set timeout policy " + mPolicy, e);
        }
    }

    /**
     * The policy's length in milliseconds, read from its parcel form, where the length in seconds
     * comes first.
     */
    static long getTimeoutLengthMs(final TimeoutPolicy policy) {
        final Parcel parcel = Parcel.obtain();
        try {
            policy.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return TimeUnit.SECONDS.toMillis(parcel.readInt());
        } finally {
            parcel.recycle();
        }
    }
}
