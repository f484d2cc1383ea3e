/*
 * Implements the two binding hooks of ServiceConnectionManager with the platform's bindService and
 * unbindService. A refused bind becomes false, and an unbind of a connection that is not bound
 * becomes a logged warning.
 */
package amazon.speech.simclient.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

/**
 * Binds without waiting: the connection is reported later on the main thread.
 */
public class AsyncServiceConnectionManager extends ServiceConnectionManager {
    private static final String TAG = "SPCH-" + AsyncServiceConnectionManager.class.getSimpleName();

    @Override
    protected boolean bind(Context context, Intent intent, ServiceConnection connection) {
        try {
            // BIND_AUTO_CREATE starts the service if needed. True only means the bind began; the
            // connection is reported later.
            return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "Not allowed to bind " + intent, e);
            return false;
        }
    }

    @Override
    protected void unbind(Context context, ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Service was not bound", e);
        }
    }
}
