package com.amazon.timesequencebuilder.client;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.timesequencebuilder.api.IEntryProcessedCallback;
import com.amazon.timesequencebuilder.api.ITimeSequenceBuilderServer;
import com.amazon.timesequencebuilder.api.TimeSequenceEntry;
import com.amazon.timesequencebuilder.client.utils.LogTag;

import java.lang.ref.WeakReference;

/**
 * {@link BaseClient} implementation for the Time Sequence Builder Service API.
 */
class InternalServiceClient extends BaseClient<ITimeSequenceBuilderServer> {
    private static final String TAG = LogTag.forClass(InternalServiceClient.class);

    /**
     * The migrate intent is preferred when a service answers it; the Factory falls back to this
     * one otherwise.
     */
    static final Intent BIND_INTENT = new Intent("com.amazon.timesequencebuilder.BIND");
    static final Intent BIND_MIGRATE_INTENT = new Intent("com.amazon.timesequencebuilder.BIND_MIGRATE");

    /**
     * One callback instance is reused for every submitted entry, so the server always sees the
     * same binder object from this client.
     */
    private final IEntryProcessedCallback mEntryProcessedCallback = new EntryProcessedBinderCallback();
    /**
     * Held weakly so this client does not keep the context alive; ableToSubmit refuses work once
     * it has been collected.
     */
    private final WeakReference<Context> mContextWeakReference;
    private final ServiceExistsWrapper mServiceExistsWrapper;
    private final Intent mServiceBindIntent;

    /**
     * Constructs the client.
     *
     * @param context                    context to use for access to the system
     * @param serviceConnectionManager   object managing connections to the service
     * @param serviceExistsWrapper       wrapper around existence checks
     * @param serviceBindIntent          intent used for binding to the service
     */
    InternalServiceClient(final Context context,
                  final ServiceConnectionManager serviceConnectionManager,
                  final ServiceExistsWrapper serviceExistsWrapper,
                  final Intent serviceBindIntent) {
        // The permission string passed here is the same one the server enforces on every call and
        // the one ServiceExistsWrapper checks for.
        super(ITimeSequenceBuilderServer.class, context, serviceBindIntent,
                "com.amazon.timesequencebuilder.EMIT_TSB_ENTRIES",
                serviceConnectionManager);
        mContextWeakReference = new WeakReference<>(context);
        mServiceExistsWrapper = serviceExistsWrapper;
        mServiceBindIntent = serviceBindIntent;
    }

    /**
     * Package private constructor.
     *
     * @param context        application context to use for the connection.
     * @param serviceChecker checker classes to determine if the Time Sequence Builder Service is available
     * @param serviceIntent  intent used for binding to the service
     */
    InternalServiceClient(
            final Context context,
            final ServiceExistsWrapper serviceChecker,
            final Intent serviceIntent) {
        // Uses the application context so a short-lived caller context is not the one bound to the
        // service.
        this(context.getApplicationContext(), new AsyncServiceConnectionManager(), serviceChecker, serviceIntent);
    }

    /**
     * Sends a TSB entry to the server to be recorded.
     *
     * @param timeSequenceEntry the object to send to the server.
     */
    public void submitEntry(final TimeSequenceEntry timeSequenceEntry) {
        // Skipped silently when the context is gone or no service answers the bind intent; the
        // caller gets no error.
        if (!ableToSubmit()) {
            return;
        }

        try {
            // Logs the full entry on every submission at info level.
            Log.i(TAG, "Submitting " + timeSequenceEntry.toString());

            // 1 is the client version
            getService().submitEntry(
                    1,
                    mEntryProcessedCallback,
                    timeSequenceEntry);
        } catch (final RemoteException e) {
            // A failed remote call is logged and dropped; nothing is retried.
            Log.e(TAG, "Could not submit entry due to RemoteException", e);
        }
    }

    /**
     * Request creation of an association between two segment IDs.
     *
     * @param associateFrom segment ID to associate from.
     * @param associateTo   segment ID to associate to.
     */
    public void createAssociation(final String associateFrom, final String associateTo) {
        // Same precondition as submitEntry; nothing is sent if the context is gone or the service
        // is absent.
        if (!ableToSubmit()) {
            return;
        }

        try {
            Log.i(TAG, "Creating association: " + associateFrom + " --> " + associateTo);

            getService().createSegmentIdAssociation(associateFrom, associateTo);
        } catch (final RemoteException e) {
            Log.e(TAG, "Could not submit entry due to RemoteException", e);
        }
    }

    @Override
    protected BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            protected ITimeSequenceBuilderServer convertIBinderToService(final IBinder iBinder) {
                return ITimeSequenceBuilderServer.Stub.asInterface(iBinder);
            }
        };
    }

    /**
     * Availability is checked on every call with the intent chosen at construction, so a service
     * removed after binding stops further submissions.
     */
    private boolean ableToSubmit() {
        final Context context = mContextWeakReference.get();
        if (context == null) {
            Log.w(TAG, "Context is null, cannot create association - is this application being shut down?");
            return false;
        }

        if (!mServiceExistsWrapper.isTSBServiceAvailable(context, mServiceBindIntent)) {
            Log.w(TAG, "TSB Service is not available on this device, cannot submit");
            return false;
        }

        return true;
    }

    /**
     * Wraps the static existence check so it can be replaced in tests.
     */
    static class ServiceExistsWrapper {
        public boolean isTSBServiceAvailable(final Context context, final Intent intent) {
            return BaseClient.serviceExists(
                    context,
                    intent,
                    "com.amazon.timesequencebuilder.EMIT_TSB_ENTRIES");
        }
    }

    /**
     * Picks the bind intent once per client; a client keeps that intent until it is torn down and
     * a new one is created.
     */
    static class Factory {
        InternalServiceClient create(final Context context) {
            final ServiceExistsWrapper serviceChecker = new ServiceExistsWrapper();
            final Intent serviceIntent;
            if (serviceChecker.isTSBServiceAvailable(context, InternalServiceClient.BIND_MIGRATE_INTENT)) {
                serviceIntent = InternalServiceClient.BIND_MIGRATE_INTENT;
            } else {
                serviceIntent = InternalServiceClient.BIND_INTENT;
            }

            return new InternalServiceClient(context, serviceChecker, serviceIntent);
        }
    }
}
