package amazon.speech.simclient.metrics.upl.client;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.ServiceConnectionManager;
import amazon.speech.simclient.metrics.upl.IUplMetricEventServer;
import amazon.speech.simclient.metrics.upl.client.utils.Preconditions;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * Client for recording of metrics used to determine user perceived latency
 */
class UplMetricsClient extends BaseClient<IUplMetricEventServer> {
    private static final String TAG = "SPCH-" + UplMetricsClient.class.getSimpleName();

    static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.metrics.upl.BIND");
    /**
     * Shared per-process instance, guarded by the class lock through the synchronized getInstance
     * and teardown.
     */
    private static UplMetricsClient sUplMetricsClient = null;

    /**
     * Creates a new instance of the {@link UplMetricsClient} if
     * one does not already exist.  This client is a singleton for each application so that it can be shared between
     * dependent modules.
     *
     * @param context A valid {@link Context} for the APK.  Must not be {@code null}.
     * @return The instance of {@link UplMetricsClient}.
     */
    static synchronized UplMetricsClient getInstance(final Context context) {

        // Only the first caller's context is used; later contexts are ignored while the instance
        // exists.
        Preconditions.checkNotNull(context, "context");

        if (null == sUplMetricsClient) {
            Log.i(TAG, "Initializing.");
            sUplMetricsClient = new UplMetricsClient(context);
        }

        return sUplMetricsClient;
    }

    /**
     * Destroys the {@link UplMetricsClient} and clears the shared instance.
     */
    @Override
    public synchronized void teardown() {
        Log.d(TAG,"teardown");
        super.teardown();
        // Cleared so the next getInstance builds a fresh client rather than returning the
        // torn-down one.
        sUplMetricsClient = null;
    }

    private UplMetricsClient(final Context context) {
        this(context, new AsyncServiceConnectionManager());
    }

    /**
     * @param context A valid {@link Context} for the APK.  Must not be {@code null}.
     * @param serviceConnectionManager  Manages the connection to the UPL service
     */
    UplMetricsClient(final Context context, final ServiceConnectionManager serviceConnectionManager) {
        // Binding requires the named permission, passed here as a string.
        super(
                IUplMetricEventServer.class,
                context,
                BIND_INTENT,
                "amazon.speech.permission.SEND_DATA_TO_ALEXA",
                serviceConnectionManager);
    }

    @Override
    protected BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            protected IUplMetricEventServer convertIBinderToService(IBinder binder) {
                return IUplMetricEventServer.Stub.asInterface(binder);
            }
        };
    }

    /**
     * Drops the event silently when the service cannot be reached; a remote failure is logged but
     * not rethrown to the recorder.
     */
    void recordUserPerceivedLatency(DefaultProcessingPoint processingPoint) {
        final IUplMetricEventServer service = safeGetService();
        if (null == service) {
            return;
        }
        try {
            service.recordUserPerceivedLatency(processingPoint.toBundle());
        } catch (RemoteException e) {
            Log.wtf(TAG, "RemoteException publishing last processing point to UPL server in-proc service for directiveId/messageId => " + processingPoint.getDirectiveId(), e);
        }
    }

    /**
     * Turns an unavailable service into null so recording never throws to the caller.
     */
    private IUplMetricEventServer safeGetService() {
        try {
            return getService();
        } catch (ServiceUnavailableException e) {
            Log.wtf(TAG, "Could not access UPL Server", e);
        }
        return null;
    }
}
