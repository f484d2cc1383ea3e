package amazon.speech.simclient.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binds a client to its service and tells the registered callbacks when the service connects or
 * drops. Callbacks may add or remove callbacks while being told.
 */
public abstract class ServiceConnectionManager {
    /**
     * Told of connection changes; override only what is needed.
     */
    public abstract static class Callback {
        public void onServiceConnected() {
        }

        public void onServiceDisconnected() {
        }
    }

    /**
     * Copy-on-write lets callbacks add or remove callbacks during a notify. Each notify walks the
     * list as it stood when the notify began.
     */
    private final CopyOnWriteArrayList<Callback> mCallbacks = new CopyOnWriteArrayList<>();

    public void addCallback(Callback callback) {
        // Adding the same callback twice keeps one entry, so it is told only once.
        mCallbacks.addIfAbsent(callback);
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Starts binding the explicit intent; returns false when the bind cannot start.
     */
    protected abstract boolean bind(Context context, Intent intent, ServiceConnection connection);

    protected abstract void unbind(Context context, ServiceConnection connection);

    /**
     * Package-private, so only clients in this package report connection changes.
     */
    void notifyConnected() {
        for (Callback callback : mCallbacks) {
            callback.onServiceConnected();
        }
    }

    void notifyDisconnected() {
        for (Callback callback : mCallbacks) {
            callback.onServiceDisconnected();
        }
    }
}
