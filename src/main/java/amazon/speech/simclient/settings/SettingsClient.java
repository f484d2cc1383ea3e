/*
 * Gives apps a settings client on top of BaseClient: the client binds with the settings intent and
 * permission, turns the bound binder into an ISettingsServer through its connection, and registers
 * listeners on it. Raw answers from the service are wrapped in SettingsData before the caller's
 * SettingsStatusCallback sees them.
 */
package amazon.speech.simclient.settings;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.IResultCallback;
import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * Reads settings groups from the voice service's settings service.
 */
public class SettingsClient extends BaseClient<ISettingsServer> {
    private static final String TAG = "SPCH-" + SettingsClient.class.getSimpleName();
    /**
     * Used both to check that the service exists and to bind to it.
     */
    private static final String PERMISSION = "amazon.speech.permission.SEND_DATA_TO_ALEXA";

    /**
     * Shared by isSettingsServiceAvailable and the constructor, so the check and the binding
     * target the same action.
     */
    static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.settings.BIND");

    public static boolean isSettingsServiceAvailable(Context context) {
        // Checks that a service answers this intent under this permission; it does not bind.
        return serviceExists(context, BIND_INTENT, PERMISSION);
    }

    public SettingsClient(Context context) {
        this(context, new AsyncServiceConnectionManager());
    }

    /**
     * Package-private so a different ServiceConnectionManager can be passed in; the public
     * constructor uses the asynchronous one.
     */
    SettingsClient(Context context, ServiceConnectionManager serviceConnectionManager) {
        super(ISettingsServer.class, context, BIND_INTENT, PERMISSION, serviceConnectionManager);
    }

    /**
     * Tells the callback each new value of the group, and the current one first when
     * sendCurrentValue is set. Nothing is told when the service cannot be reached.
     */
    public void registerCallback(String group, final SettingsStatusCallback callback, boolean sendCurrentValue) {
        try {
            // A new callback binder is made for each registration, so registering the same
            // SettingsStatusCallback twice yields two listeners on the service side.
            getService().registerCallback(group, new IResultCallback.Stub() {
                @Override
                public void onResult(String data) {
                    // Each raw string is wrapped as it arrives; no parsing happens here.
                    callback.onResult(new SettingsData(data));
                }
            }, sendCurrentValue);
        } catch (RemoteException e) {
            // A failed remote call is only logged, so the caller gets no sign that registration
            // failed.
            Log.e(TAG, "Could not register for settings group " + group, e);
        }
    }

    @Override
    protected BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            protected ISettingsServer convertIBinderToService(IBinder binder) {
                // BaseClient's connection uses this to turn the bound binder into the server
                // interface.
                return ISettingsServer.Stub.asInterface(binder);
            }
        };
    }
}
