/*
 * Binds the voice service's capability server through BaseClient, using BIND_INTENT and the
 * SEND_DATA_TO_ALEXA permission, and sends capability JSON to it. A publish call hands the server
 * an IResultCallback. That callback turns the server's result string into a PublishResult before
 * the caller's CapabilityPublishCallback hears of it.
 */
package amazon.speech.simclient.capability;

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
 * Publishes the device's capabilities through the voice service. When the service cannot be
 * reached the callback is told FAIL_INTERNAL_ERROR at once.
 */
public class CapabilityClient extends BaseClient<ICapabilityServer> {
    private static final String TAG = "SPCH-" + CapabilityClient.class.getSimpleName();

    static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.capability.BIND");

    public CapabilityClient(Context context) {
        // The public constructor uses an asynchronous connection manager.
        this(context, new AsyncServiceConnectionManager());
    }

    /**
     * Package-private, so code in this package can pass its own ServiceConnectionManager.
     */
    CapabilityClient(Context context, ServiceConnectionManager serviceConnectionManager) {
        super(ICapabilityServer.class, context, BIND_INTENT, "amazon.speech.permission.SEND_DATA_TO_ALEXA",
                serviceConnectionManager);
    }

    /**
     * @param clientId     who publishes, so a later publish replaces this one
     * @param capabilities the capabilities JSON
     */
    public void publishDeviceCapabilities(String clientId, String capabilities,
                                          final CapabilityPublishCallback callback) {
        try {
            getService().publishDeviceCapabilities(clientId, capabilities, new IResultCallback.Stub() {
                @Override
                public void onResult(String result) {
                    PublishResult publishResult;
                    try {
                        // valueOf throws IllegalArgumentException for a string that names no
                        // constant and NullPointerException for null. Both map to
                        // FAIL_INTERNAL_ERROR, so the callback always gets a result.
                        publishResult = PublishResult.valueOf(result);
                    } catch (IllegalArgumentException | NullPointerException e) {
                        publishResult = PublishResult.FAIL_INTERNAL_ERROR;
                    }
                    callback.onResult(publishResult);
                }
            });
        } catch (RemoteException e) {
            Log.e(TAG, "Could not publish capabilities for " + clientId, e);
            // Here the callback runs on the calling thread, before publishDeviceCapabilities
            // returns.
            callback.onResult(PublishResult.FAIL_INTERNAL_ERROR);
        }
    }

    @Override
    protected BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            protected ICapabilityServer convertIBinderToService(IBinder binder) {
                // Gives the local server object when it is in the same process, or a Proxy that
                // sends calls through the binder.
                return ICapabilityServer.Stub.asInterface(binder);
            }
        };
    }
}
