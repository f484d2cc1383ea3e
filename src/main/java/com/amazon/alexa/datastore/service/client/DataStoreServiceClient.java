package com.amazon.alexa.datastore.service.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.alexa.datastore.service.client.callback.ServiceConnectionCallback;
import com.amazon.neo.service.api.sdk.BinderUtils;
import com.amazon.neo.service.api.sdk.PackageManagerUtils;
import com.amazon.neo.service.api.sdk.ServiceCallback;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A typical use case will look like: <br>
 * <ol>
 * <li>Create a variable of this type.</li>
 * <li>
 * <pre>
 * DataStoreServiceClient dataStoreServiceClient = new DataStoreServiceClient();
 * </pre>
 * <p>
 * </li>
 * <li>Bind to the DataStore service.</li>
 * <li>
 * <pre>
 * dataStoreServiceClient.bindService(context, clientId, new ServiceConnectionCallback() {
 * public void onConnect() {
 * dataStoreServiceClient.getDataStore();
 * }
 * <p>
 * public void onFailure(String message) {
 * }
 * }
 * <p>
 * </li>
 * <li>When onConnect is called, you will have a valid binding.</li>
 * <li>
 * <pre>
 * IDataStore dataStore = dataStoreServiceClient.getDataStore();
 * </pre>
 * <p>
 * </li>
 * <li>Use this dataStore object to perform the CRUD operations.</li>
 * <li>Once done using it, unbind the service.</li>
 * <li>
 * <pre>
 * dataStoreServiceClient.unbindServiceV2(context);
 * </pre>
 * </p>
 * </li>
 * </ol>
 */
public class DataStoreServiceClient {

    // To be able to unbind from the service, need this flag.
    boolean mIsBound;

    // Used by ServiceConnection to notify the client when the bind success/failure callback happens.
    ServiceConnectionCallback mConnectResultCallback;

    String mRegion;

    private static final String TAG = DataStoreServiceClient.class.getName();

    // The interface which hooks up the client to the service. Whenever a method is to be called on the service, it is
    // done through this interface.
    IDataStore dataStore;

    // Client information
    String mClientId;

    Context mContext;
    CountDownLatch liteServiceConnectionLatch = new CountDownLatch(1); // Locks until the service bind connection

    // Runs the connect/failure callbacks of the V2 connection on a background thread
    private final Executor mExecutor = Executors.newCachedThreadPool();

    // In the onServiceConnected method, the dataStore object can be accessed to make calls on the datastore service.
    DataStoreServiceConnection mServiceConnection = new DataStoreServiceConnection();

    // Supports binding to both SDS lite and SDS
    DataStoreServiceConnectionV2 mServiceConnectionV2 = new DataStoreServiceConnectionV2();
    ServiceCallback mNeoServiceCallback;
    BinderUtils binderUtils;

    public IDataStore getDataStore() {
        return this.dataStore;
    }

    public DataStoreServiceClient() {
    }

    /**
     * Binds the IDataStoreService. The connection result is reported through the callback. Once bind is successful,
     * the dataStore object can be accessed to call functions.
     *
     * @param context the context.
     * @param clientId the client id.
     * @param callback notified when the connection succeeds or fails.
     * @return true if bind succeeded otherwise false
     */
    public boolean bindService(final Context context, final String clientId,
                               ServiceConnectionCallback callback) {
        // Every bind resets the connection state and replaces the callback. Neo callbacks read
        // mConnectResultCallback when they fire, so they notify whichever callback was registered
        // last.
        mIsBound = false;
        mContext = context;
        mClientId = clientId;
        mConnectResultCallback = callback;

        if (isNeoEnabled(context)) {
            // Binding to SDS Neo service
            Log.d(TAG, "Connecting to SDS Lite Service");
            ServiceConnectionUtil.update_service_connection_flag(true);

            ServiceCallback neoServiceCallback = getCallbackForSDSNeoService();
            liteServiceConnectionLatch = new CountDownLatch(1);
            getBinderUtils().getPrivilegedService("com.amazon.alexa.datastore.app", neoServiceCallback);

            try {
                // Blocks the calling thread for up to 5000 ms. A timeout, or an onFailure that
                // never counts down, returns false; a success arriving later still sets mIsBound.
                mIsBound = getLiteServiceConnectionLatch().await(5000L, TimeUnit.MILLISECONDS) || mIsBound;
                // A fresh latch is needed because a counted-down latch cannot be reset, and the
                // next bind must wait again.
                liteServiceConnectionLatch = new CountDownLatch(1);
            } catch (InterruptedException e) {
                Log.e(TAG, String.format("Exception while waiting for client connection call to be completed"
                        + " for clientId: %s ", clientId), e);
                return false;
            }
        } else {
            // Binding to SDS (Legacy) service
            Log.d(TAG, "Connecting to SDS Service");
            ServiceConnectionUtil.update_service_connection_flag(false);

            final Intent intent = new Intent("com.amazon.alexa.datastore.datastoreservice.bind");
            boolean canBindService = setPackageForServiceAction(context, intent);
            if (canBindService) {
                // Returns only whether the bind was accepted. Success or failure arrives later
                // through mServiceConnectionV2.
                mIsBound = context.bindService(intent, mServiceConnectionV2, Context.BIND_AUTO_CREATE);
            }
        }
        return mIsBound;
    }

    /**
     * This method is used to Unbind from datastore service.
     */
    @Deprecated // In favour of {@link #unbindServiceV2(Context)}
    public synchronized void unbindService(final Context context) {
        if (mIsBound) {
            mIsBound = false;
            if (context != null) {
                context.unbindService(mServiceConnectionV2);
            }
            dataStore = null;
        }
        Log.d(TAG, " service unbinded successfuly");
    }

    /**
     * This method is used to Unbind from datastore service.
     */
    public synchronized void unbindServiceV2(Context context) {
        if (!mIsBound) {
            Log.d(TAG, "Service already unbound");
            return;
        }

        // Disconnecting and releasing SDS lite service
        if (ServiceConnectionUtil.is_connected_to_lite_service() && dataStore != null) {
            Log.d(TAG, "Releasing SDS Lite service");
            // Disconnects while dataStore is still usable, before the binder is released.
            disconnectLiteService();
            getBinderUtils().releasePrivilegedService(dataStore.asBinder());
        } else if (!ServiceConnectionUtil.is_connected_to_lite_service() && context != null) {
            // releasing SDS service
            Log.d(TAG, "Releasing SDS service");
            context.unbindService(mServiceConnectionV2);
        }

        // Cleared even if neither branch ran, so a second call returns early.
        mIsBound = false;
        dataStore = null;
        Log.d(TAG, " service unbinded successfuly");
    }

    private void disconnectLiteService() {
        try {
            getDataStore().disconnect(mClientId, "");
        } catch (RemoteException e) {
            Log.e(TAG, String.format("Exception while disconnecting for clientId: %s ", mClientId), e);
        }
    }

    /**
     * Created once and reused across binds, so the same ServiceCallback object is handed to every
     * Neo bind.
     */
    protected ServiceCallback getCallbackForSDSNeoService() {
        if (mNeoServiceCallback == null) {
            mNeoServiceCallback = new ServiceCallback() {
                @Override
                public void onFailure(String reason) {
                    mConnectResultCallback.onFailure(reason);
                }

                @Override
                public void onSuccess(IBinder service) {
                    // Sets dataStore before releasing the latch, so bindService can return true
                    // only after getDataStore is non-null.
                    handleConnectSuccess(service);
                    mIsBound = true;
                    getLiteServiceConnectionLatch().countDown();
                }
            };
        }
        return mNeoServiceCallback;
    }

    /**
     * Sets the package of the service that resolves the intent, falling back to the datastore app package when
     * there is not exactly one match.
     */
    boolean setPackageForServiceAction(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(intent, PackageManager.GET_RESOLVED_FILTER);

        // Zero or several matches fall back to the datastore app package and still report true.
        // False is returned only when the single match lacks service info or a package name.
        if (resolveInfoList.size() != 1) {
            Log.i(TAG, " Currently there is no service that can match the given intent, So trying to bind "
                    + "datastore service");
            intent.setPackage("com.amazon.alexa.datastore.app");
            return true;
        } else if (resolveInfoList.get(0).serviceInfo != null
                && resolveInfoList.get(0).serviceInfo.packageName != null) {
            intent.setPackage(resolveInfoList.get(0).serviceInfo.packageName);
            return true;
        } else {
            Log.e(TAG, " Returning early. There is no service info or package name");
            return false;
        }
    }

    /**
     * Handle connect callback. Called after a successful bind to SDS or SDS Lite.
     *
     * @param service the handle to the service binder
     */
    void handleConnectSuccess(final IBinder service) {
        dataStore = IDataStore.Stub.asInterface(service);

        /** Register a binder object for death notifications for this particular client id. */
        try {
            Log.i(TAG, String.format("Registering client process to receive death notification for clientId: %s",
                    mClientId));
            // A new Binder serves as the death-notification token for this client. If registration
            // fails, it is only logged and the connection is still reported.
            dataStore.registerProcessDeath_v2(new Binder(), mClientId);
        } catch (RemoteException e) {
            Log.e(TAG, String.format("Exception while registering death notifications for clientId: %s ",
                    mClientId), e);
        }

        // Notify the client through callback.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mConnectResultCallback.onConnect();
            }
        });

        Log.i(TAG, "Service connected successfully.");
    }

    /**
     * Handle connection failures, sharing the result failure callback
     */
    void handleConnectFailure() {
        // Unbinds first, so getDataStore already returns null when onFailure runs.
        unbindServiceV2(mContext);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Notify the client.
                mConnectResultCallback.onFailure("DataStore Service got disconnected.");
            }
        });
        Log.i(TAG, "Service disconnected successfully.");
    }

    class DataStoreServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Retrieve a reference to the service from its IBinder
            dataStore = IDataStore.Stub.asInterface(service);

            try {
                 /** Register a binder object for death notifications for this particular region and client id. */
                Log.i(TAG, String.format("Registering client process to receive death notification for region:"
                                + " %s and clientId: %s", mRegion, mClientId));
                dataStore.registerProcessDeath(new Binder(), mRegion, mClientId);
            } catch (RemoteException e) {
                Log.e(TAG, String.format("Exception while registering death notifications for region: %s" +
                        " and clientId: %s ", mRegion, mClientId), e);
            }
            // Notify the client through callback.
            mConnectResultCallback.onConnect();
            Log.i(TAG, "Service connected successfully: ");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            unbindService(mContext);
            mConnectResultCallback.onFailure("DataStore Service got disconnected.");
            Log.i(TAG, "Service disconnected successfully: ");
        }
    }

    class DataStoreServiceConnectionV2 implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            handleConnectSuccess(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            handleConnectFailure();
        }
    }

    /**
     * Decides between the Neo bind path and the legacy bindService path.
     */
    protected boolean isNeoEnabled(Context context) {
        if (PackageManagerUtils.isNeoEnabled(context, "com.amazon.alexa.datastore.app")) {
            return true;
        }
        return false;
    }

    protected CountDownLatch getLiteServiceConnectionLatch() {
        return liteServiceConnectionLatch;
    }

    /**
     * Synchronized, so concurrent first calls share one BinderUtils instance.
     */
    protected synchronized BinderUtils getBinderUtils() {
        if (binderUtils == null) {
            binderUtils = new BinderUtils();
        }
        return binderUtils;
    }
}
