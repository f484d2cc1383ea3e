// Stand-in for the device's timeout manager (com.amazon.alexa.timeoutmanager/.TimeoutService),
// another app on the device that closes screens left without input; it is bound through
// ITimeoutService. It keeps each registered client with its policy and runs the client's timer on
// device time (a Handler on the main looper) for the length the client gives with the policy (the
// policy's seconds in milliseconds): when the timer runs out, the client's dismiss is called. The
// negative length of TimeoutPolicy.DEFAULT and the longest one, TimeoutPolicy.LONG's, do not run
// out. Lifecycle reports are logged.
package com.amazon.alexa.timeoutmanager;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.alexa.timeoutclient.ITimeoutClient;
import com.amazon.alexa.timeoutclient.ITimeoutService;
import com.amazon.knight.ecs.TimeoutPolicy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TimeoutService extends Service {
    private static final String TAG = "TimeoutService";
    /** The length of TimeoutPolicy.LONG: the longest a policy's seconds can give. */
    private static final long LONGEST_MS = TimeUnit.SECONDS.toMillis(Integer.MAX_VALUE);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<ParcelUuid, ITimeoutClient> clients = new HashMap<>();
    private final Map<ParcelUuid, Runnable> timers = new HashMap<>();
    private final ITimeoutService.Stub binder = new Api();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Starts the client's timer again for the length given, or stops it if that does not run out. */
    private synchronized void startTimer(ParcelUuid token, TimeoutPolicy policy, long lengthMs) {
        stopTimer(token);
        if (lengthMs < 0 || lengthMs >= LONGEST_MS) {
            Log.i(TAG, "policy " + policy + " for " + token + ": no timeout");
            return;
        }
        Log.i(TAG, "policy " + policy + " for " + token + ": times out in " + lengthMs + " ms");
        Runnable timer = () -> timeOut(token);
        timers.put(token, timer);
        handler.postDelayed(timer, lengthMs);
    }

    private synchronized void stopTimer(ParcelUuid token) {
        Runnable timer = timers.remove(token);
        if (timer != null) {
            handler.removeCallbacks(timer);
        }
    }

    private synchronized void timeOut(ParcelUuid token) {
        stopTimer(token);
        ITimeoutClient client = clients.get(token);
        if (client == null) {
            return;
        }
        Log.i(TAG, "timed out " + token + ", dismissing the client");
        try {
            client.dismiss();
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to dismiss " + token, e);
        }
    }

    private class Api extends ITimeoutService.Stub {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void register(ParcelUuid token, ITimeoutClient client, TimeoutPolicy policy, long timeoutLengthMs) {
            synchronized (TimeoutService.this) {
                Log.i(TAG, "register " + token);
                clients.put(token, client);
                startTimer(token, policy, timeoutLengthMs);
            }
        }

        @Override
        public void setTimeout(ParcelUuid token, TimeoutPolicy policy, long timeoutLengthMs) {
            synchronized (TimeoutService.this) {
                if (clients.containsKey(token)) {
                    startTimer(token, policy, timeoutLengthMs);
                }
            }
        }

        @Override
        public void timeout(ParcelUuid token) {
            Log.i(TAG, "timeout " + token);
            timeOut(token);
        }

        @Override
        public void onDestroy(ParcelUuid token) {
            synchronized (TimeoutService.this) {
                Log.i(TAG, "onDestroy " + token);
                stopTimer(token);
                clients.remove(token);
            }
        }

        @Override
        public void onBroughtToFront(ParcelUuid token) {
            Log.i(TAG, "onBroughtToFront " + token);
        }

        @Override
        public void onLifecycleEvent(ParcelUuid token, String event) {
            Log.i(TAG, "onLifecycleEvent " + token + " " + event);
        }

        @Override
        public void refreshStackStatus(ParcelUuid token) {
            Log.i(TAG, "refreshStackStatus " + token);
        }
    }
}
