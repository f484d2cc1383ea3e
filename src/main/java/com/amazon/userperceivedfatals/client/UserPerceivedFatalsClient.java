/*
 * Binds to the user-perceived-fatals service through BaseClient, using a fixed intent action and
 * capability, and forwards metric entries and interaction-owner mappings to it over AIDL. Both
 * public calls first run ableToSubmit, which checks that the context is still alive and the
 * service exists on the device. If either check fails, the call is logged and dropped. A
 * RemoteException from the service is logged and not rethrown, so callers never see a failure. The
 * service connection turns the bound IBinder into the AIDL interface through the generated stub.
 */
package com.amazon.userperceivedfatals.client;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.userperceivedfatals.api.IEntryProcessedCallback;
import com.amazon.userperceivedfatals.api.IUserPerceivedFatalsServer;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;
import com.amazon.userperceivedfatals.client.utils.LogTag;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserPerceivedFatalsClient extends BaseClient<IUserPerceivedFatalsServer> {
    private static final String TAG = LogTag.forClass(UserPerceivedFatalsClient.class);
    // AIDL action
    static final Intent BIND_INTENT = new Intent("com.amazon.userperceivedfatals.BIND");
    private static final String UPF_CAPABILITY = "com.amazon.userperceivedfatals.EMIT_UPF_ENTRIES";
    // Protocol version
    private static final int PROTOCOL_VERSION = 1;
    /**
     * Held weakly, so this client does not keep the context alive; once the context is collected,
     * ableToSubmit returns false and every call is dropped.
     */
    private final WeakReference<Context> contextWeakReference;
    /**
     * A single callback instance is shared by every submitted entry.
     */
    private final IEntryProcessedCallback entryProcessedCallback = new EntryProcessedBinderCallback();
    private final ServiceExistsWrapper serviceExistsWrapper;

    /**
     * Package-private so the connection manager and the service-existence check can be supplied
     * from outside; the public constructor fills in the defaults.
     */
    UserPerceivedFatalsClient(Context context, ServiceConnectionManager connectionManager, ServiceExistsWrapper serviceExistsWrapper) {
        super(IUserPerceivedFatalsServer.class, context, BIND_INTENT, UPF_CAPABILITY, connectionManager);
        this.contextWeakReference = new WeakReference<>(context);
        this.serviceExistsWrapper = serviceExistsWrapper;
    }

    public UserPerceivedFatalsClient(Context context) {
        // Passes the application context, so the weakly held context is the app-wide one rather
        // than the caller's component.
        this(context.getApplicationContext(), new AsyncServiceConnectionManager(), new ServiceExistsWrapper());
    }

    public void submitEntry(final UserPerceivedFatalsMetricEntry entry) {
        // Check up front so the call is dropped immediately when the service can't be reached.
        if (!ableToSubmit()) {
            Log.e(TAG, "Not able to submit " + entry);
            return;
        }
        try {
            Log.i(TAG, "Submitting " + entry);
            // Each entry is sent with the fixed protocol version and the shared callback.
            getService().submitEntry(PROTOCOL_VERSION, entryProcessedCallback, entry);
        } catch (RemoteException exception) {
            Log.e(TAG, "Could not submit entry due to RemoteException", exception);
        }
    }

    public void setInteractionIdOwnerComponent(
            final String interactionId,
            final List<String> components) {
        if (!ableToSubmit()) {
            Log.e(TAG, "Not able to set interaction owner: interactionId = "
                    + interactionId + ", components: " + components.toString());
            return;
        }
        try {
            Log.i(TAG, "set interaction owner: interactionId = "
                    + interactionId + ", components: " + components.toString());
            getService().setInteractionIdOwnerComponent(interactionId, components);
        } catch (RemoteException exception) {
            Log.e(TAG, "Could not set interaction owner due to RemoteException", exception);
        }
    }


    @Override
    protected BaseClient<IUserPerceivedFatalsServer>.BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            // Stub.asInterface wraps the raw binder in the typed AIDL interface that getService
            // later returns.
            @Override protected IUserPerceivedFatalsServer convertIBinderToService(final IBinder service) {
                return IUserPerceivedFatalsServer.Stub.asInterface(service);
            }
        } ;
    }

    /**
     * Returns true only when the context is still reachable and the service check passes; neither
     * check binds to the service.
     */
    private boolean ableToSubmit() {
        final Context context = contextWeakReference.get();

        if (context == null) {
            Log.w(TAG, "Context is null, cannot create association - is this "
                    + "application being shut down?");

            return false;
        }

        if (!serviceExistsWrapper.isUPFServiceAvailable(context)) {
                Log.w(TAG, "UPF Service is not available on this device, " +
                        "cannot submit");
                return false;
        }

        return true;
    }

    /**
     * Wraps the static service check in an instance method.
     */
    static class ServiceExistsWrapper {
        /**
         * Delegates to the inherited static serviceExists with the same intent and capability used
         * for binding, so the check and the binding look for the same service.
         */
        public boolean isUPFServiceAvailable(final Context context) {
                return serviceExists(context, BIND_INTENT, UPF_CAPABILITY);
            }
    }
}
