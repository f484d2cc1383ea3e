package com.amazon.timesequencebuilder.client;

import amazon.speech.simclient.common.HandlerWrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.androidsystempropertiesutil.PropertyFetcher;
import com.amazon.timesequencebuilder.api.TimeSequenceEntry;
import com.amazon.timesequencebuilder.client.utils.LogTag;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Public entry point that posts all work to a Handler and keeps one InternalServiceClient, created
 * on first use and torn down after 30 seconds without a call.
 */
public class TimeSequenceBuilderClient {
    private static final String TAG = LogTag.forClass(TimeSequenceBuilderClient.class);

    private static final long CLIENT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(30L);

    private final Object mClientLock = new Object();

    private final WeakReference<Context> mContextWeakReference;
    private final HandlerWrapper mHandlerWrapper;
    private final InternalServiceClient.Factory mInternalServiceClientFactory;
    /**
     * Bumped for every scheduled timeout; only the timeout holding the current value may tear the
     * internal client down.
     */
    private final AtomicLong mClientTimeoutSerial = new AtomicLong();

    // Guarded by mClientLock
    private InternalServiceClient mInternalServiceClient;

    /**
     * Creates a new client with an internal {@link InternalServiceClient} which is created on demand and torn down
     * after a period without use.
     *
     * @param context application context for the client to use.
     */
    public TimeSequenceBuilderClient(final Context context) {
        // The main looper is used, so every submission and every timeout runs on the main thread
        // in posting order.
        this(context.getApplicationContext(),
                new HandlerWrapper(new Handler(Looper.getMainLooper())),
                new InternalServiceClient.Factory());
    }

    /**
     * Package private constructor.
     *
     * @param context           application context for the client to use.
     * @param handlerWrapper    Handler wrapper used to dispatch work to the main looper.
     * @param clientFactory     Factory for creating {@link InternalServiceClient}s
     */
    TimeSequenceBuilderClient(
            final Context context,
            final HandlerWrapper handlerWrapper,
            final InternalServiceClient.Factory clientFactory) {
        mContextWeakReference = new WeakReference<>(context);
        mHandlerWrapper = handlerWrapper;
        mInternalServiceClientFactory = clientFactory;

        // LOG_CLIENT_TIMEOUTS is a static final read once at class load, so changing the property
        // needs a process restart to take effect.
        if (LOG_CLIENT_TIMEOUTS) {
            Log.d(TAG, "Client created " + this.toString());
        }
    }

    /**
     * Sends a TSB entry to the server to be recorded.
     *
     * @param timeSequenceEntry the object to send to the server.
     */
    public void submitEntry(final TimeSequenceEntry timeSequenceEntry) {
        // Dispatch the call to the internal service client through a Handler. The lock on this client is held while
        // the internal client is used, since the internal client can be torn down by the timeout (see acquireClient).
        mHandlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                // Held across acquire and use so a timeout cannot tear the client down between the
                // two steps.
                synchronized (mClientLock) {
                    final InternalServiceClient internalServiceClient = acquireClient();
                    // Null only when the context has been collected; the request is then dropped.
                    if (internalServiceClient == null) {
                        return;
                    }

                    internalServiceClient.submitEntry(timeSequenceEntry);
                }
            }
        });
    }

    /**
     * Request creation of an association between two segment IDs.
     *
     * @param associateFrom segment ID to associate from.
     * @param associateTo   segment ID to associate to.
     */
    public void createAssociation(final String associateFrom, final String associateTo) {
        // Dispatched through the Handler in the same way as submitEntry above.
        mHandlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mClientLock) {
                    final InternalServiceClient internalServiceClient = acquireClient();
                    if (internalServiceClient == null) {
                        return;
                    }

                    internalServiceClient.createAssociation(associateFrom, associateTo);
                }
            }
        });
    }

    /**
     * Acquires the internal client for use, creating it if it's not available, then updating the timeout to use it.
     * @return  the client, or null if the context is no longer available.
     */
    private InternalServiceClient acquireClient() {
        synchronized (mClientLock) {
            // A client torn down by a timeout is recreated here on the next call, and the Factory
            // chooses the bind intent again.
            if (mInternalServiceClient == null) {
                final Context context = mContextWeakReference.get();
                if (context == null) {
                    // Early exit here - we can't create a client.
                    return null;
                }
                mInternalServiceClient = mInternalServiceClientFactory.create(context);
            }

            // Every use schedules a fresh timeout that supersedes earlier ones. For example, calls
            // at 0s and 10s leave only the timeout due at 40s able to act; the one due at 30s
            // finds a newer serial and returns.
            mHandlerWrapper.postDelayed(new ClientTimeoutRunnable(), CLIENT_TIMEOUT_MILLIS);
            return mInternalServiceClient;
        }
    }

    // Each access to the internal client schedules a new timeout with a new serial; only the timeout holding the
    // latest serial tears the internal client down.
    private class ClientTimeoutRunnable implements Runnable {
        /**
         * Taken at construction, which happens while acquireClient holds the lock, so serials
         * follow the order of use.
         */
        private final long mExpectedSerial = mClientTimeoutSerial.incrementAndGet();

        ClientTimeoutRunnable() {
            if (LOG_CLIENT_TIMEOUTS) {
                Log.d(TAG, "Updating timeout serial to " + mExpectedSerial + " for internal client of "
                        + TimeSequenceBuilderClient.this.toString());
            }
        }

        @Override
        public void run() {
            synchronized (mClientLock) {
                // Either a newer timeout has been scheduled since this one (so the serial is different)
                // or we've torn down the internal client already
                if (mInternalServiceClient == null || mClientTimeoutSerial.get() != mExpectedSerial) {
                    if (LOG_CLIENT_TIMEOUTS) {
                        Log.d(TAG, "Internal client serial does not expected value of " + mExpectedSerial
                                + ", not submitting timeout for " + TimeSequenceBuilderClient.this.toString());
                    }
                    return;
                }

                if (LOG_CLIENT_TIMEOUTS) {
                    Log.d(TAG, "Internal client of " + TimeSequenceBuilderClient.this.toString()
                            + " timed out with serial " + mExpectedSerial);
                }
                // Cleared after teardown so the next acquireClient creates a new client instead of
                // reusing this one.
                mInternalServiceClient.teardown();
                mInternalServiceClient = null;
            }
        }
    }

    /**
     * Defaults to false, so timeout logging is off unless the system property is set.
     */
    private static final boolean LOG_CLIENT_TIMEOUTS = new PropertyFetcher().getProperty(
            "persist.tsb.logclienttimeout", false);
}
