/*
 * Lets an app ask a bound endpoint-state service for a state, reading the value itself through a
 * settings client rather than over the binder. Requests made before the service connects are
 * posted to a handler and parked in a pending list. The connection callback posts a drain of that
 * list, so parking and draining run on the handler's thread in posting order. Each request first
 * checks the server version, fetched once and cached, then asks the settings client for the group
 * named after the identifier and reports through the caller's callback.
 */
package amazon.speech.simclient.endpointstate.v3;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.HandlerWrapper;
import amazon.speech.simclient.common.ServiceConnectionManager;
import amazon.speech.simclient.endpointstate.EndpointStateType;
import amazon.speech.simclient.endpointstate.IEndpointStateServer;
import amazon.speech.simclient.endpointstate.StateResult;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.model.EndpointStatePayload;
import amazon.speech.simclient.endpointstate.util.log.LogTag;
import amazon.speech.simclient.endpointstate.v3.callbacks.EndpointStateRetrieveCallback;
import amazon.speech.simclient.settings.SettingsClient;
import amazon.speech.simclient.settings.SettingsData;
import amazon.speech.simclient.settings.SettingsStatusCallback;
import amazon.speech.util.Log;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class EndpointStateClient extends BaseClient<IEndpointStateServer> {
    private static final String TAG = LogTag.forClass(EndpointStateClient.class);
    static final Intent PREFERRED_BIND_INTENT = new Intent("amazon.speech.simclient.endpointstate.BIND.V2");
    // Server version not yet fetched, or fetching it failed
    private static final int UNINITIALIZED = -1;
    private final Context mContext;
    private final HandlerWrapper mHandler;
    private int mServerVersion;
    /**
     * Null when the settings service was not available at construction; requests then end with
     * INTERNAL_ERROR.
     */
    private final SettingsClient mSettingsClient;
    /**
     * Only read and changed inside runnables posted to mHandler, so additions and the drain are
     * ordered on one thread.
     */
    private final List<Runnable> mPendingMethods = new ArrayList<>();

    EndpointStateClient(Context context,
            HandlerWrapper handler,
            ServiceConnectionManager serviceConnectionManager,
            SettingsClient settingsClient) {
        super(IEndpointStateServer.class,
                context,
                PREFERRED_BIND_INTENT,
                "amazon.speech.permission.SEND_DATA_TO_ALEXA",
                serviceConnectionManager);
        mContext = context;
        mHandler = handler;
        mSettingsClient = settingsClient;
        mServerVersion = UNINITIALIZED;

        serviceConnectionManager.addCallback(new ServiceConnectionManager.Callback() {
            @Override
            public void onServiceConnected() {
                Log.d(TAG, "SERVICE CONNECTED");
                invokePendingMethodsPostConnection();
            }
        });
    }

    /**
     * Builds the default collaborators; a settings client is created only when the settings
     * service reports itself available, otherwise null is passed in.
     */
    public EndpointStateClient(Context context) {
        this(context,
             new HandlerWrapper(EndpointStateClient.class.getSimpleName()),
             new AsyncServiceConnectionManager(),
             SettingsClient.isSettingsServiceAvailable(context) ?
             new SettingsClient(context) :
             null);
    }

    @Override
    public synchronized void teardown() {
        super.teardown();
        if (mSettingsClient != null) {
            mSettingsClient.teardown();
        }
    }

    public int getServerVersion() {
        int version;

        // A cached real version skips the binder call; on either failure -1 is both returned and
        // kept, so the next call fetches again.
        if (mServerVersion == UNINITIALIZED) {
            try {
                Log.d(TAG, "getServerVersion");
                version = getService().getServerVersion();
                mServerVersion = version;
            } catch (RemoteException e) {
                Log.e(TAG, "getServerVersion failed with remote exception " + e);
                version = UNINITIALIZED;
                mServerVersion = version;
            } catch (BaseClient.ReturnValueMethodInvocationException e) {
                Log.e(TAG, "getServerVersion failed with ReturnValueMethodInvocationException exception " + e);
                version = UNINITIALIZED;
                mServerVersion = version;
            }
            Log.i(TAG, "returning version " + version);
        } else {
            Log.d(TAG, "returning cached server version " + mServerVersion);
            version = mServerVersion;
        }

        return version;
    }

    private void addMethodForPostConnectionExecution(final Runnable methodCall) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Connection is checked again on the handler thread, since it may have come up
                // after the caller's check; if not, the call waits in the pending list for the
                // drain posted by onServiceConnected.
                if (isRealServiceConnected()) {
                    Log.i(TAG, "Service Connected already. Executing Immediately.. " + methodCall);
                    methodCall.run();
                } else {
                    Log.d(TAG, "Method added.. " + methodCall);
                    mPendingMethods.add(methodCall);
                }
            }
        });
    }

    private void invokePendingMethodsPostConnection() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Service Connected executing runnables.");
                // Runs every parked call in order of arrival, then empties the list; because this
                // also runs on the handler, no addition can interleave with the loop.
                for(Runnable runnable : mPendingMethods) {
                    Log.i(TAG, "Method executing.. "+ runnable);
                    runnable.run();
                }
                mPendingMethods.clear();
            }
        });
    }

    public void getEndpointStateFromSettings(final EndpointStateIdentifier endpointStateIdentifier, EndpointStateType endpointStateType, final EndpointStateRetrieveCallback callback) {

        final Runnable method = new Runnable() {
            @Override
            public void run() {
                // Only a server reporting version 3 supports this call; a failed version fetch
                // returns -1, so it also ends here with NOT_SUPPORTED and a null payload.
                if (getServerVersion() != 3) {
                    Log.e(TAG, "API is not available on server side.. This is not supported.Required version: 3. Server Version: "
                                               + mServerVersion);
                    callback.onStateRetrievedResult(endpointStateIdentifier, null, StateResult.NOT_SUPPORTED);
                    return;
                }
                if (mSettingsClient == null) {
                    Log.e(TAG, "SettingsClient not available, no endpoint state retrieved");
                    callback.onStateRetrievedResult(endpointStateIdentifier, null, StateResult.INTERNAL_ERROR);
                    return;
                }

                final String namespace = endpointStateIdentifier.getNamespace();
                final String name = endpointStateIdentifier.getName();
                // The settings group is namespace and name joined by a dot, so namespace "A" and
                // name "B" give "A.B".
                String group = namespace + "." + name;

                Log.d(TAG, String.format("getEndpointStateFromSettings for namespace= %s, name= %s", namespace, name));
                SettingsStatusCallback settingsCallback = new SettingsStatusCallback() {
                    @Override
                    public void onResult(SettingsData settingsData) {
                        // Whatever SettingsData arrives is turned into its string form and
                        // reported with SUCCESS.
                        EndpointStatePayload endpointStatePayload = new EndpointStatePayload(settingsData.asString());
                        callback.onStateRetrievedResult(endpointStateIdentifier, endpointStatePayload, StateResult.SUCCESS);
                    }
                };


                // Results reach the caller only through settingsCallback's onResult, not as a
                // return value here.
                mSettingsClient.registerCallback(group, settingsCallback, true);
            }
        };


        // When already connected, the request runs right away on the caller's thread, so early
        // failures are reported on that thread; otherwise it is handed to the handler.
        if (!isRealServiceConnected()) {
            Log.i(TAG, "Deferring execution... until service connection can be established " + method);
            addMethodForPostConnectionExecution(method);
        } else {
            method.run();
        }

    }

    @Override
    protected BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            protected IEndpointStateServer convertIBinderToService(IBinder binder) {
                Log.i(TAG, "convertIBinderToService");
                return IEndpointStateServer.Stub.asInterface(binder);
            }
        };
    }

}
