/*
 * Wraps IContextServer calls for apps. Each add or remove goes through the BaseClient proxy, and
 * an optional result callback is wrapped in an IResultCallback.Stub whose string answer is mapped
 * to a result enum. When no service could be bound, the proxy throws RemoteException; that is
 * logged and reported to the callback as INTERNAL_ERROR on the calling thread.
 */
package amazon.speech.simclient.context;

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
 * Keeps device context in the voice service, which sends it with every event. When the service
 * cannot be reached the callback is told INTERNAL_ERROR at once.
 */
public class ContextClient extends BaseClient<IContextServer> {
    private static final String TAG = "SPCH-" + ContextClient.class.getSimpleName();

    /**
     * Action only; BaseClient resolves it to one explicit service component before binding.
     */
    static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.context.BIND");

    public ContextClient(Context context) {
        this(context, new AsyncServiceConnectionManager());
    }

    /**
     * Lets any connection manager be supplied in place of the asynchronous one.
     */
    ContextClient(Context context, ServiceConnectionManager serviceConnectionManager) {
        super(IContextServer.class, context, BIND_INTENT, "amazon.speech.permission.SEND_DATA_TO_ALEXA",
                serviceConnectionManager);
    }

    public void addDeviceContext(String namespace, String name, String payload, boolean persistent) {
        addDeviceContext(namespace, name, payload, persistent, null);
    }

    /**
     * @param persistent whether the context stays after this client is gone
     */
    public void addDeviceContext(String namespace, String name, String payload, boolean persistent,
                                 final DeviceContextAddCallback callback) {
        try {
            // While the bind is pending, this void call is queued and returns at once, so the
            // callback comes later. After teardown, getService throws ServiceUnavailableException,
            // which is not caught here.
            getService().addDeviceContext(namespace, name, payload, persistent, callback == null ? null
                    : new IResultCallback.Stub() {
                        @Override
                        public void onResult(String result) {
                            // Only the exact name maps to success: "SUCCESS" gives SUCCESS, while
                            // any other string or null gives INTERNAL_ERROR.
                            callback.onFinished(DeviceContextAddResult.SUCCESS.name().equals(result)
                                    ? DeviceContextAddResult.SUCCESS : DeviceContextAddResult.INTERNAL_ERROR);
                        }
                    });
        } catch (RemoteException e) {
            Log.e(TAG, "Could not add device context " + namespace + "." + name, e);
            if (callback != null) {
                callback.onFinished(DeviceContextAddResult.INTERNAL_ERROR);
            }
        }
    }

    public void removeDeviceContext(String namespace, String name) {
        removeDeviceContext(namespace, name, null);
    }

    public void removeDeviceContext(String namespace, String name, final DeviceContextRemoveCallback callback) {
        try {
            getService().removeDeviceContext(namespace, name, callback == null ? null
                    : new IResultCallback.Stub() {
                        @Override
                        public void onResult(String result) {
                            // Same mapping as for adds: anything but the exact name SUCCESS is
                            // INTERNAL_ERROR.
                            callback.onFinished(DeviceContextRemoveResult.SUCCESS.name().equals(result)
                                    ? DeviceContextRemoveResult.SUCCESS : DeviceContextRemoveResult.INTERNAL_ERROR);
                        }
                    });
        } catch (RemoteException e) {
            Log.e(TAG, "Could not remove device context " + namespace + "." + name, e);
            if (callback != null) {
                callback.onFinished(DeviceContextRemoveResult.INTERNAL_ERROR);
            }
        }
    }

    @Override
    protected BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            protected IContextServer convertIBinderToService(IBinder binder) {
                // asInterface returns the local object in the same process, otherwise a proxy over
                // the binder.
                return IContextServer.Stub.asInterface(binder);
            }
        };
    }
}
