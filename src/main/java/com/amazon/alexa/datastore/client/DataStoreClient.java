package com.amazon.alexa.datastore.client;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.alexa.datastore.client.callback.ConnectionCallback;
import com.amazon.alexa.datastore.client.callback.ContainsResultCallback;
import com.amazon.alexa.datastore.client.callback.CreateNamespaceResultCallback;
import com.amazon.alexa.datastore.client.callback.DisconnectCallback;
import com.amazon.alexa.datastore.client.callback.GetResultCallback;
import com.amazon.alexa.datastore.client.callback.NotificationListener;
import com.amazon.alexa.datastore.client.callback.PutResultCallback;
import com.amazon.alexa.datastore.client.callback.RegisterForNotificationsResultCallback;
import com.amazon.alexa.datastore.client.callback.RemoveResultCallback;
import com.amazon.alexa.datastore.client.callback.UnregisterForNotificationsResultCallback;
import com.amazon.alexa.datastore.client.callback.UnsubscribeResultCallback;
import com.amazon.alexa.datastore.client.error.DataStoreError;
import com.amazon.alexa.datastore.client.utils.entitlement.EntitlementStatusRepository;
import com.amazon.alexa.datastore.client.utils.entitlement.EntitlementStatusTask;
import com.amazon.alexa.datastore.client.utils.metrics.DataStoreIngress;
import com.amazon.alexa.datastore.client.utils.metrics.MetricsConstants;
import com.amazon.alexa.datastore.client.utils.metrics.MetricsManager;
import com.amazon.alexa.datastore.client.utils.time.InvalidTimestampException;
import com.amazon.alexa.datastore.client.utils.time.TimeUtils;
import com.amazon.alexa.datastore.client.utils.validation.ArgumentValidatorUtils;
import com.amazon.alexa.datastore.service.client.DataStoreServiceClient;
import com.amazon.alexa.datastore.service.client.IDataStore;
import com.amazon.alexa.datastore.service.client.IPCGetResultCallback;
import com.amazon.alexa.datastore.service.client.IPCNotificationListener;
import com.amazon.alexa.datastore.service.client.IPCPutResultCallback;
import com.amazon.alexa.datastore.service.client.IPCSubscriptionResultCallback;
import com.amazon.alexa.datastore.service.client.IPCUnsubscribeResultCallback;
import com.amazon.alexa.datastore.service.client.callback.ServiceConnectionCallback;
import com.amazon.minerva.client.common.api.MetricEvent;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Data Store Client provides a handle to the Data API and is responsible for
 * the establishment and release of a persistent Inter-Process Communication
 * (IPC) connection. The IPC connection is established and released using APIs
 * in this class. Failures detected on the client side are dispatched to the
 * callbacks on a separate thread.
 */

public class DataStoreClient {
    private static final String TAG = DataStoreClient.class.getName();

    private static final DataStoreError UNSUPPORTED_DATA_ERROR = new DataStoreError(
            DataStoreError.ErrorCode.UnsupportedData,
            "Invalid or Unsupported data type.");

    public static final DataStoreError CONNECTION_ERROR = new DataStoreError(
            DataStoreError.ErrorCode.ConnectionError,
            "Datastore IPC connection is not established. Please connect");

    /**
     * Pattern a namespace must match when items in the namespace are modified.
     */
    private static final Pattern NAMESPACE_PATTERN_FOR_OBJECT_MODIFICATION =
            Pattern.compile(String.format("(?!sqlite_)%s", "[a-zA-Z0-9:_.-]{0,511}"));

    /**
     * Pattern a namespace must match when the namespace itself is used for subscriptions.
     */
    private static final Pattern NAMESPACE_PATTERN_FOR_NAMESPACE_MODIFICATION =
            Pattern.compile(String.format("(?!sqlite_)[a-zA-Z0-9:.-]%s", "[a-zA-Z0-9:_.-]{0,511}"));

    /**
     * Pattern for subscription keys, optionally wrapped in wildcard characters.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("\\*?[a-zA-Z0-9:_.-]{1,511}\\*?");

    AtomicInteger mTraceId = new AtomicInteger(0);

    private ConnectionState mConnectionState = ConnectionState.DISCONNECTED;

    private Context mContext;

    private DataStoreServiceClient mDataStoreServiceClient;

    private IDataStore mDataStore;

    private DisconnectCallback mDisconnectCallback;

    private MetricsManager mMetricsManager;

    final ConcurrentHashMap<Integer, Set<String>> traceIdVsSubscriptionId = new ConcurrentHashMap<>();

    private CallbackWrapper mCallbackWrapper;

    private String mClientID;

    /**
     * Checks whether IPC connection is established.
     *
     * @return returns true if IPC connection is established, otherwise, false.
     */
    public boolean isConnected() {
        // This only reflects the state of this instance. It turns false after disconnect() or
        // after the disconnect callback is invoked, even while the underlying service may still be
        // bound.
        return ConnectionState.CONNECTED == mConnectionState;
    }

    /**
     * Creates DataStore client to call APIs on.
     *
     * @param dataStoreServiceClient IPC Channel to DataStore Service
     */
    DataStoreClient(
            Context context,
            ConnectionState connectionState,
            DataStoreServiceClient dataStoreServiceClient,
            MetricsManager metricsManager) {
        mContext = context;
        mDataStoreServiceClient = dataStoreServiceClient;
        mDataStore = getDataStore();
        this.mMetricsManager = metricsManager;
        mCallbackWrapper = new CallbackWrapper();
        mClientID = getClientID(context);
        mConnectionState = connectionState;
    }

    /**
     * Builds the client id from the package name
     *
     * @param context device app context
     * @return client id
     */
    static String getClientID(Context context) {
        // Every process of the same app package gets the same client id.
        return "DEVICEAPP_" + context.getPackageName();
    }

    /**
     * Get instance of data store to make the IPC call.
     *
     * @return data store
     */
    protected IDataStore getDataStore() {
        return this.mDataStoreServiceClient.getDataStore();
    }

    /**
     * Get callback wrapper.
     *
     * @return callback wrapper
     */
    protected CallbackWrapper getCallbackWrapper() {
        return this.mCallbackWrapper;
    }

    /**
     * Get next trace id for tracing logs of APIs
     *
     * @return trace id
     */
    int getTraceId() {
        // The counter starts at 0 and is pre-incremented, so ids start at 1 and never clash with
        // the -1 returned for a missing callback. Once past Integer.MAX_VALUE they wrap to
        // negative values.
        return mTraceId.incrementAndGet();
    }

    /**
     * Invoke callback in invalid argument exception scenario.
     *
     * @param argument   invalid argument
     * @param traceId    trace id
     * @param callback   callback to notify
     */
    static void sendInvalidArgumentFailure(String argument, int traceId, Object callback) {
        String errorMessage = "Null, empty or invalid argument: " + argument;
        DataStoreError error = new DataStoreError(DataStoreError.ErrorCode.InvalidArgumentError, errorMessage);
        Log.e(TAG, errorMessage);
        sendFailure(error, callback, traceId);
    }

    /**
     * Sends the {@link DataStoreError} to the callback asynchronously via a
     * new thread.
     *
     * @param error    {@link DataStoreError}
     * @param callback callback to notify
     * @param traceId  trace id
     */
    private static void sendFailure(final DataStoreError error, final Object callback, final int traceId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // short delay before invoking the callback
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Log.e(TAG, "Interruption in thread sleep: ", e);
                }

                // The order of these checks matters if one object implements several callback
                // interfaces: only the first matching branch runs. The error is the only argument
                // for connection and unsubscribe callbacks; all others also receive the trace id.
                if (callback instanceof ConnectionCallback) {
                    ((ConnectionCallback) callback).onFailure(error);
                } else if (callback instanceof NotificationListener) {
                    ((NotificationListener) callback).onFailure(error, traceId);
                } else if (callback instanceof UnsubscribeResultCallback) {
                    ((UnsubscribeResultCallback) callback).onFailure(error);
                } else if (callback instanceof PutResultCallback) {
                    ((PutResultCallback) callback).onFailure(error, traceId);
                } else if (callback instanceof RemoveResultCallback) {
                    ((RemoveResultCallback) callback).onFailure(error, traceId);
                } else if (callback instanceof GetResultCallback) {
                    ((GetResultCallback<?>) callback).onFailure(error, traceId);
                } else if (callback instanceof CreateNamespaceResultCallback) {
                    ((CreateNamespaceResultCallback) callback).onFailure(error, traceId);
                } else if (callback instanceof ContainsResultCallback) {
                    ((ContainsResultCallback) callback).onFailure(error, traceId);
                } else if (callback instanceof RegisterForNotificationsResultCallback) {
                    ((RegisterForNotificationsResultCallback) callback).onFailure(error, traceId);
                } else if (callback instanceof UnregisterForNotificationsResultCallback) {
                    ((UnregisterForNotificationsResultCallback) callback).onFailure(error, traceId);
                }
            }
        });

        thread.start();
    }

    /**
     * Opens a IPC connection to the Data Store. After successful connection is established,
     * {@link ConnectionCallback#onConnect(DataStoreClient)} method will be
     * invoked with {@link DataStoreClient} instance.
     *
     * @param context            The Android {@link Context} used to bind to the
     *                           Data Store service. This cannot be null.
     * @param connectionCallback the connection callback to be notified after IPC
     *                           connection is established or in case of any error.
     *                           This cannot be null.
     */
    public static void connect(Context context, final ConnectionCallback connectionCallback) {
        if (isNull(context)) {
            sendInvalidArgumentFailure("context", -1, connectionCallback);
            return;
        }

        // Without a callback there is nothing to report to, so the call only logs and returns.
        if (isNull(connectionCallback)) {
            Log.e(TAG, "Null, empty or invalid argument: connectionCallback");
            return;
        }

        // Starting entitlement status task
        new EntitlementStatusTask(context).execute();

        // The entitlement task runs before connecting, so subscribe metrics can pick up the
        // entitlement status once it is known.
        connect(context, connectionCallback, new DataStoreServiceClient(), new MetricsManager(context));
    }

    static void connect(
            Context context,
            final ConnectionCallback connectionCallback,
            DataStoreServiceClient dataStoreServiceClient,
            MetricsManager metricsManager) {
        Log.d(TAG, "Connect API call to establish IPC connection");

        metricsManager.init();
        bindAndConnectToService(connectionCallback, context, dataStoreServiceClient, metricsManager);
    }

    /**
     * Performs service bind and service connection
     */
    private static void bindAndConnectToService(
            final ConnectionCallback connectionCallback,
            final Context context,
            final DataStoreServiceClient dataStoreServiceClient,
            final MetricsManager metricsManager) {
        final long start = System.nanoTime();
        final MetricEvent metricEvent = getMetricEvent(metricsManager, getClientID(context), null);
        boolean bindStatus = dataStoreServiceClient.bindService(
                context,
                getClientID(context),
                new ServiceConnectionCallback() {
                    private DataStoreClient client;

                    @Override
                    public void onConnect() {
                        Log.i(TAG, "IPC connection established successful");
                        metricEvent.addLong("DS_Client_ConnectAPI_Latency", TimeUtils.getElapsedMillis(start));
                        metricEvent.addLong("DS_Client_ConnectAPI_Success", MetricsConstants.SUCCESS_RESULT);
                        metricsManager.publish(metricEvent);
                        // initialize client
                        client = new DataStoreClient(context, ConnectionState.CONNECTED, dataStoreServiceClient, metricsManager);
                        // invoke callback
                        connectionCallback.onConnect(client);
                    }

                    @Override
                    public void onFailure(String t) {
                        metricEvent.addLong("DS_Client_ConnectAPI_Latency", TimeUtils.getElapsedMillis(start));
                        metricEvent.addLong("DS_Client_ConnectAPI_Success", MetricsConstants.FAILURE_RESULT);
                        // A failure after onConnect reaches an existing connected client and is
                        // reported only through its disconnect callback. If no disconnect callback
                        // is registered, callDisconnectCallback does nothing, so nobody is
                        // notified and the client stays marked CONNECTED.
                        metricsManager.publish(metricEvent);

                        if (null != client && client.isConnected()) {
                            client.callDisconnectCallback();
                        } else {
                            String errorMessage = String.
                                    format("Datastore is not connected. Error is: %s", t);
                            DataStoreError error = new DataStoreError(DataStoreError.ErrorCode.ConnectionError, errorMessage);
                            connectionCallback.onFailure(error);
                        }

                        Log.e(TAG, "Encountered error while service connection: " + t);
                    }

                });

        if (bindStatus) {
            Log.d(TAG, "Service bind is successful");
        } else {
            DataStoreError error = new DataStoreError(DataStoreError.ErrorCode.IPCError, "Unable to bind to service");
            Log.e(TAG, "Unable to bind to service");
            connectionCallback.onFailure(error);
        }
    }

    /**
     * Calls API to store value of type T (T can be String, int or boolean), associated with a key
     * in namespace which belongs to a region.
     *
     * @param region        region information
     * @param namespace     namespace information
     * @param key           key which owns the value
     * @param value         value to store
     * @param callback      to send result of the put operation. This cannot be null.
     * @param putMetadata   associates the input data with some metadata.
     * @return the traceId associated with API call
     */
    public <T> int put(
            String region,
            String namespace,
            String key,
            T value,
            PutResultCallback callback,
            PutMetadata putMetadata) {
        final long start = System.nanoTime();
        int traceId;
        if (isNull(callback)) {
            Log.e(TAG, "Null, empty or invalid argument: callback");
            return -1;
        }

        traceId = getTraceId();

        if (isNull(mDataStore)) {
            sendFailure(CONNECTION_ERROR, callback, traceId);
            return traceId;
        }

        String invalidArgs = validateRegionNamespaceAndKey(region, namespace, key);
        if (invalidArgs != null) {
            sendInvalidArgumentFailure(invalidArgs, traceId, callback);
            return traceId;
        }

        DataStoreError dataStoreError = validateExpiryTimestamp(putMetadata);
        if (null != dataStoreError) {
            sendFailure(dataStoreError, callback, traceId);
            return traceId;
        }

        putValue(region, namespace, key, value, callback, putMetadata, traceId, start);

        return traceId;
    }

    /**
     * Call put results after the execution of put API on DataStore service.
     * This method will call data store service API in the same thread
     *
     * @param region        region information
     * @param namespace     namespace information
     * @param key           key which owns the value
     * @param value         value to store
     * @param callback      to send result of the put operation. This cannot be null.
     * @param putMetadata   associates the input data with some metadata.
     * @param traceId       callback trace id. This is associated with each and every API call
     * @param startTime     of the api to measure latency
     */
    <T> void putValue(String region, String namespace, String key, T value,
                      PutResultCallback callback, PutMetadata putMetadata, int traceId, long startTime) {
        IPCPutResultCallback ipcPutResultCallback;
        final MetricEvent metricEvent = getMetricEvent(this.mMetricsManager, this.mClientID, region);
        String expiryTimeStamp = null;
        String accessPolicyId = null;
        String eTag = null;
        int expiryType;

        if (null != putMetadata) {
            accessPolicyId = putMetadata.getAccessPolicyId();
            expiryTimeStamp = putMetadata.getExpiryTimestamp();
            eTag = putMetadata.getETag();
        }

        // A blank timestamp, whether null, empty or whitespace, means no expiry.
        // validateExpiryTimestamp skips only null or empty values, so a whitespace-only timestamp
        // is validated there before it is treated as blank here.
        expiryType = StringUtils.isBlank(expiryTimeStamp) ?
                DataExpiryType.NO_EXPIRY.getExpiryType() : DataExpiryType.TIMESTAMP.getExpiryType();

        // Only String, Integer and Boolean are sent. Any other value, including null, gets
        // UNSUPPORTED_DATA_ERROR asynchronously. The IPC failures in the branches below are
        // reported synchronously on the caller's thread.
        if (value instanceof String) {
            Log.d(TAG, String.format("put string API call for region: %s, namespace: %s and key: %s",
                    region, namespace, key));
            ipcPutResultCallback = getCallbackWrapper().getPutCallback(
                    callback, this.mMetricsManager, metricEvent, "DS_Client_PutStringAPI_Latency",
                    startTime, "DS_Client_PutStringAPI_Success", traceId);
            try {
                this.mDataStore.putString(region, namespace, this.mClientID,
                        "access_token", key, (String) value,
                        expiryType, expiryTimeStamp, eTag, accessPolicyId, ipcPutResultCallback);
            } catch (RemoteException ex) {
                String errorMsg = String.format("Remote exception occurred while performing '%s' operation",
                        "put string");
                callback.onFailure(new DataStoreError(DataStoreError.ErrorCode.IPCError, errorMsg), traceId);
                Log.e(TAG, errorMsg, ex);
            }
        } else if (value instanceof Integer) {
            Log.d(TAG, String.format("put int API call for region: %s, namespace: %s and key: %s",
                    region, namespace, key));
            ipcPutResultCallback = getCallbackWrapper().getPutCallback(
                    callback, this.mMetricsManager, metricEvent, "DS_Client_PutIntAPI_Latency",
                    startTime, "DS_Client_PutIntAPI_Success", traceId);

            try {
                this.mDataStore.putInt(region, namespace, this.mClientID,
                        "access_token", key, (Integer) value,
                        expiryType, expiryTimeStamp, eTag, accessPolicyId, ipcPutResultCallback);
            } catch (RemoteException ex) {
                String errorMsg = String.format("Remote exception occurred while performing '%s' operation",
                        "put int");
                callback.onFailure(new DataStoreError(DataStoreError.ErrorCode.IPCError, errorMsg), traceId);
                Log.e(TAG, errorMsg, ex);
            }
        } else if (value instanceof Boolean) {
            Log.d(TAG, String.format("put boolean API call for region: %s, namespace: %s and key: %s",
                    region, namespace, key));
            ipcPutResultCallback = getCallbackWrapper().getPutCallback(
                    callback, this.mMetricsManager, metricEvent, "DS_Client_PutBoolAPI_Latency",
                    startTime, "DS_Client_PutBoolAPI_Success", traceId);

            try {
                this.mDataStore.putBoolean(region, namespace, this.mClientID,
                        "access_token", key, (Boolean) value,
                        expiryType, expiryTimeStamp, eTag, accessPolicyId, ipcPutResultCallback);
            } catch (RemoteException ex) {
                String errorMsg = String.format("Remote exception occurred while performing '%s' operation",
                        "put boolean");
                callback.onFailure(new DataStoreError(DataStoreError.ErrorCode.IPCError, errorMsg), traceId);
                Log.e(TAG, errorMsg, ex);
            }
        } else {
            sendFailure(UNSUPPORTED_DATA_ERROR, callback, traceId);
        }
    }

    /**
     * Subscribes for notification on any modification in particular key or
     * all keys in the namespace using wildcard.
     *
     * @param region                region information
     * @param namespace             namespace information
     * @param keys                  list of keys for which notification should be subscribed
     * @param listener              implementation for subscribe callback
     * @param notificationTypeSet   set of notification types that should be subscribed.
     *                              This cannot be empty
     * @return the trace id
     */
    public int subscribe(String region, String namespace, List<String> keys,
                         final NotificationListener listener, Set<NotificationType> notificationTypeSet) {
        final long start = System.nanoTime();
        int traceId = getSubscriptionTraceId();
        if (isNull(mDataStore)) {
            sendFailure(CONNECTION_ERROR, listener, traceId);
            return traceId;
        }

        String invalidArg = validateSubscribeInputs(region, namespace, keys, notificationTypeSet);
        if (invalidArg != null) {
            sendInvalidArgumentFailure(invalidArg, traceId, listener);
            return traceId;
        }

        // One listener wrapper is shared by all keys, so notifications for every key are reported
        // under this single trace id.
        IPCNotificationListener ipcNotificationListener = mCallbackWrapper.getNotificationListener(listener, traceId);
        try {
            // Each key becomes its own IPC subscribe call. A RemoteException stops the loop, so
            // keys before the failing one stay subscribed while later ones are never attempted.
            for (String key : keys) {
                // validateSubscribeInputs has already rejected a null or empty set, so this check
                // always passes at this point.
                if (notificationTypeSet != null) {
                    // The types are ORed into one mask, so each NotificationType value must be a
                    // distinct bit. For example, values 1 and 4 give a mask of 5.
                    int bitMask = 0;

                    for (NotificationType notificationType : notificationTypeSet) {
                        bitMask |= notificationType.getNotificationType();
                    }

                    subscribe_internal(region, namespace, bitMask, ipcNotificationListener, key, traceId, start);
                }
            }

        } catch (RemoteException ex) {
                String errorMsg = String.format("Remote exception occurred while performing '%s' operation",
                        "subscribe");

                listener.onFailure(new DataStoreError(DataStoreError.ErrorCode.IPCError, errorMsg), traceId);
                Log.e(TAG, errorMsg, ex);
        }

        return traceId;
    }

    /**
     * Call subscribe API to data store processor
     *
     * @param region                  region information
     * @param namespace               namespace information
     * @param notificationType        bit mask of the notification types to subscribe to
     * @param ipcNotificationListener callback implementation to post the notification to client
     * @param key                     key to subscribe to
     * @param traceId callback trace id. This is associated with each and every API call
     * @param start  start time of API call to measure latency
     * @throws RemoteException in case of IPC error
     */
    private void subscribe_internal(String region, String namespace,
                                       int notificationType, IPCNotificationListener ipcNotificationListener,
                                       String key, int traceId, long start) throws RemoteException {
        final MetricEvent metricEvent = getMetricEventWithClientGroupId(this.mMetricsManager, this.mClientID,
                region);
        IPCSubscriptionResultCallback ipcSubscriptionResultCallback = getCallbackWrapper()
                .getSubscriptionResultCallback(ipcNotificationListener, traceIdVsSubscriptionId, this.mMetricsManager, metricEvent,
                        "DS_Client_SubscribeAPI_Latency", start,
                        "DS_Client_SubscribeAPI_Success", traceId);

        this.mDataStore.subscribe_v2(region, namespace, this.mClientID, "access_token",
                key, notificationType, ipcSubscriptionResultCallback, ipcNotificationListener);
    }

    /**
     * Unsubscribes notification
     *
     * @param subscribeTraceId the trace id
     * @param callback         implemented by the caller to get notified when
     *                         event is unsubscribed. This cannot be null.
     */
    public synchronized void unsubscribe(final int subscribeTraceId, final UnsubscribeResultCallback callback) {
        final long start = System.nanoTime();

        if (isNull(mDataStore)) {
            sendFailure(CONNECTION_ERROR, callback, subscribeTraceId);
            return;
        }

        Log.d(TAG, String.format("unsubscribe API call for traceId: %d", subscribeTraceId));

        Set<String> subscriptionIds = traceIdVsSubscriptionId.get(subscribeTraceId);

        if (subscriptionIds == null) {
            String errorMsg = String.format("Error while unsubscribing: No subscription present for subscription id %d", subscribeTraceId);
            sendFailure(new DataStoreError(DataStoreError.ErrorCode.UnsubscribeError, errorMsg), callback, subscribeTraceId);
            // The failure has already been sent on its own thread. With an empty set the loop
            // below does nothing, so no second result reaches the callback.
            subscriptionIds = Collections.emptySet(); // nothing to unsubscribe
        } else if (subscriptionIds.isEmpty()) {
            Log.w(TAG, String.format("No subscription ids set found for subscriptionId %d`", subscribeTraceId));
            callback.onSuccess();
            return;
        }

        // The countdown and the error map are shared by every per-subscription IPC callback
        // created in this loop. The wrapper uses them to report one combined result once the last
        // unsubscribe answers. The count is fixed before any IPC call so that an early reply
        // cannot bring it to zero while calls are still going out.
        AtomicInteger subscriptionIdsLeftToUnsubscribe = new AtomicInteger(subscriptionIds.size());
        ConcurrentHashMap<String, String> unsubscriptionErrors = new ConcurrentHashMap<>();

        for (String subscriptionId : subscriptionIds) {
            try {
                final MetricEvent metricEvent = getMetricEventWithClientGroupId(this.mMetricsManager,
                        this.mClientID, null);
                IPCUnsubscribeResultCallback ipcUnsubscribeResultCallback = getCallbackWrapper()
                        .getUnsubscribeResultCallback(callback, subscribeTraceId, subscriptionId, subscriptionIdsLeftToUnsubscribe, unsubscriptionErrors,
                                this.traceIdVsSubscriptionId, this.mMetricsManager, metricEvent, "DS_Client_UnsubscribeAPI_Latency",
                                start, "DS_Client_UnsubscribeAPI_Success");
                this.mDataStore.unsubscribe_v2(this.mClientID, "access_token",
                        subscriptionId, ipcUnsubscribeResultCallback);
            } catch (RemoteException ex) {
                String errorMsg = String.format("Remote exception occurred while performing '%s' operation",
                        "unsubscribe");
                DataStoreError error = new DataStoreError(DataStoreError.ErrorCode.IPCError, errorMsg);
                Log.e(TAG, errorMsg, ex);
                callback.onFailure(error);
            }
        }
    }

    /**
     * Unsubscribes all subscriptions held by this client.
     */
    public void removeAllSubscriptions() {
        // unsubscribe is synchronized, and its result callbacks may remove entries from the map
        // while this loop runs. The ConcurrentHashMap key-set iterator tolerates that without a
        // ConcurrentModificationException.
        for (final Integer subsId : this.traceIdVsSubscriptionId.keySet()) {
            this.unsubscribe(subsId, new UnsubscribeResultCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, String.format("Successfully unsubscribed for id %s", subsId));
                }

                @Override
                public void onFailure(DataStoreError dataStoreError) {
                    Log.e(TAG, String.format("Error while unsubscribing for id %s : %s", subsId,
                            dataStoreError.getErrorMessage()));
                }
            });
        }
    }

    /**
     * Returns value associated with the key in namespace belonging to a region.
     *
     * @param region    region information
     * @param namespace namespace information
     * @param key       key which owns the value
     * @param callback  callback implemented by caller to get result of get call.
     *                  This callback defines the returned type.This cannot be null.
     * @return the trace id
     */
    public <T> int get(String region, String namespace, String key, GetResultCallback<T> callback) {
        long start = System.nanoTime();
        int traceId;

        if (isNull(callback)) {
            Log.e(TAG, "Null, empty or invalid argument: callback");
            return -1;
        }

        traceId = getTraceId();

        if (isNull(mDataStore)) {
            sendFailure(CONNECTION_ERROR, callback, traceId);
            return traceId;
        }

        String invalidArgs = validateRegionNamespaceAndKey(region, namespace, key);
        if (invalidArgs != null) {
            sendInvalidArgumentFailure(invalidArgs, traceId, callback);
            return traceId;
        }

        getValue(region, namespace, key, callback, traceId, start);

        return traceId;
    }

    /**
     * Call get results after the execution of get API on DataStore service.
     *
     * @param region    region information
     * @param namespace namespace information
     * @param key       key which owns the value
     * @param callback  callback implemented by caller to get result of get call.
     *                  This callback defines the returned type.This cannot be null.
     * @param traceId   callback trace id. This is associated with each and every API call
     * @param startTime of the api to measure latency
     */
    <T> void getValue(String region,
                      String namespace, String key, GetResultCallback<T> callback, int traceId, long startTime) {
        final MetricEvent metricEvent = getMetricEvent(this.mMetricsManager, this.mClientID, region);
        IPCGetResultCallback ipcGetResultCallback;
        // The value type is read from the callback class's first generic interface. So the
        // callback must be a class, such as an anonymous class, that directly implements
        // GetResultCallback with a concrete type argument. A lambda, a raw type or a class that
        // inherits the interface through a superclass either fails this cast or does not match
        // String, Integer or Boolean.
        Type callbackType = ((ParameterizedType) callback.getClass()
                .getGenericInterfaces()[0]).getActualTypeArguments()[0];

        if (callbackType.equals(String.class)) {
            Log.d(TAG, String.format("get string API call for region:%s, namespace:%s and key: %s", region, namespace, key));

            ipcGetResultCallback = getCallbackWrapper().getGetCallback(
                    callback, this.mMetricsManager, metricEvent,
                    "DS_Client_GetStringAPI_Latency",
                    startTime, "DS_Client_GetStringAPI_Success",
                    traceId);

            try {
                this.mDataStore.getString_v1(region, namespace, this.mClientID,
                        "access_token", key, ipcGetResultCallback);
            } catch (RemoteException ex) {
                String errorMsg = String.format("Remote exception occurred while performing '%s' operation",
                        "get string");
                callback.onFailure(new DataStoreError(DataStoreError.ErrorCode.IPCError, errorMsg), traceId);
                Log.e(TAG, errorMsg, ex);
            }
        } else if (callbackType.equals(Integer.class)) {
            ipcGetResultCallback = getCallbackWrapper().getGetCallback(
                    callback, this.mMetricsManager, metricEvent,
                    "DS_Client_GetIntAPI_Latency",
                    startTime, "DS_Client_GetIntAPI_Success",
                    traceId);
            Log.d(TAG, String.format("get int API call for region:%s, namespace:%s and key: %s", region, namespace, key));
            try {
                this.mDataStore.getInt_v1(region, namespace, this.mClientID,
                        "access_token", key, ipcGetResultCallback);
            } catch (RemoteException ex) {
                String errorMsg = String.format("Remote exception occurred while performing '%s' operation",
                        "get int");
                callback.onFailure(new DataStoreError(DataStoreError.ErrorCode.IPCError, errorMsg), traceId);
                Log.e(TAG, errorMsg, ex);
            }
        } else if (callbackType.equals(Boolean.class)) {
            ipcGetResultCallback = getCallbackWrapper().getGetCallback(
                    callback, this.mMetricsManager, metricEvent,
                    "DS_Client_GetBoolAPI_Latency",
                    startTime, "DS_Client_GetBoolAPI_Success",
                    traceId);
            Log.d(TAG, String.format("get boolean API call for region:%s, namespace:%s and key: %s", region, namespace, key));
            try {
                this.mDataStore.getBoolean_v1(region, namespace, this.mClientID,
                        "access_token", key, ipcGetResultCallback);
            } catch (RemoteException ex) {
                String errorMsg = String.format("Remote exception occurred while performing '%s' operation",
                        "get boolean");
                callback.onFailure(new DataStoreError(DataStoreError.ErrorCode.IPCError, errorMsg), traceId);
                Log.e(TAG, errorMsg, ex);
            }
        } else {
            sendFailure(UNSUPPORTED_DATA_ERROR, callback, traceId);
        }
    }

    /**
     * Registers callback to get notified when IPC connection to Data Store is no longer accessible.
     * To remove the callback register passing one argument as null.
     *
     * @param callback the callback
     */
    public synchronized void onDisconnect(DisconnectCallback callback) {
        Log.d(TAG, "Registering a callback to receive disconnect notification.");
        mDisconnectCallback = callback;
    }

    /**
     * Unbinds the service connection and ends the IPC connection.
     * This will remove all the subscriptions registered for this connection.
     */
    public synchronized void disconnect() {
        final long start = System.nanoTime();
        Log.d(TAG, "disconnect API call");
        if (ConnectionState.CONNECTED != mConnectionState) {
            Log.w(TAG, "Service is not connected hence not doing anything");
            return;
        }
        final MetricEvent metricEvent = getMetricEvent(this.mMetricsManager, this.mClientID, null);
        this.mDataStoreServiceClient.unbindServiceV2(mContext);
        removeAllSubscriptions();
        // If the disconnect callback is registered, it already sets the state to DISCONNECTED
        // here. The last line covers the case where no callback is registered.
        callDisconnectCallback();
        mDataStore = null;
        metricEvent.addLong("DS_Client_DisconnectAPI_Latency", TimeUtils.getElapsedMillis(start));
        metricEvent.addLong("DS_Client_DisconnectAPI_Success", MetricsConstants.SUCCESS_RESULT);
        this.mMetricsManager.publish(metricEvent);
        mConnectionState = ConnectionState.DISCONNECTED;
    }

    /**
     * Call the disconnect callback.
     */
    private void callDisconnectCallback() {
        if (mDisconnectCallback != null) {
            Log.d(TAG, "Calling onDisconnect callback");
            mConnectionState = ConnectionState.DISCONNECTED;
            mDisconnectCallback.onDisconnect();
        }
    }

    /**
     * Get the next available trace id to assign to the subscription
     * Each subscription event is thus guaranteed to be unique.
     *
     * @return traceId
     */
    private int getSubscriptionTraceId() {
        int traceId = getTraceId();
        this.traceIdVsSubscriptionId.putIfAbsent(traceId, new HashSet<String>());

        return traceId;
    }

    /**
     * Validates the input for subscribe call
     *
     * @param region                region information
     * @param namespace             namespace information
     * @param keys                  list of keys for which notification should be subscribed
     * @param notificationTypeSet   the types of notification to be used on this subscription
     * @return comma separated string with list of invalid arguments
     */
    private String validateSubscribeInputs(String region,
                                           String namespace,
                                           Collection<String> keys,
                                           Collection<NotificationType> notificationTypeSet) {
        StringBuilder invalidArgs = new StringBuilder();
        String invalidRegionAndNamespace = validateRegionAndNamespace(region, namespace);
        if (null != invalidRegionAndNamespace) {
            invalidArgs.append(", ").append(invalidRegionAndNamespace);
        }

        if (checkNullOrEmpty(notificationTypeSet)) {
            invalidArgs.append(", ").append("notificationType");
        }

        if (!isSubscribeKeysValid(keys)) {
            invalidArgs.append(", ").append("keys");
        }

        // Each failure is added with a leading ", ", and substring(2) drops the first separator.
        // For example ", region, keys" becomes "region, keys". A null return means every argument
        // passed.
        return invalidArgs.length() == 0 ? null : invalidArgs.substring(2);
    }

    boolean isSubscribeKeysValid(Collection<String> keys) {
        if (checkNullOrEmpty(keys)) {
            return false;
        }
        for (final String key : keys) {
            if (!isWildcardKeyValid(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Validate key of object in datastore used for subscription
     * @param key object's key
     * @return true if all validations pass else false
     */
    boolean isWildcardKeyValid(String key) {
        // null or empty keys are invalid
        if (checkNullOrEmpty(key)) {
            return false;
        }

        // "*" alone is a valid key
        if ("*".equals(key.trim())) {
            return true;
        }

        try {
            if (!KEY_PATTERN.matcher(key).matches()) {
                return false;
            }
        } catch (RuntimeException ex) {
            Log.e(TAG, "Error while getting the matcher for key : ", ex);
            return false;
        }

        return true;
    }

    /**
     * Checks the input object's nullability and emptiness
     *
     * @param input object
     * @return true if input is null or empty else false
     */
    boolean checkNullOrEmpty(Object input) {
        // Only Collections and Strings are tested for emptiness. Any other non-null object counts
        // as present, and a whitespace-only String is not empty.
        return (isNull(input) ||
                (input instanceof Collection && ((Collection) input).isEmpty()) ||
                (input instanceof String && ((String) input).isEmpty()));
    }

    /**
     * Validates region, namespace and key for API calls on items.
     *
     * @param region      region information
     * @param namespace   namespace information
     * @param key         item key in namespace
     * @return            string with comma separated string of invalid arguments
     */
    private String validateRegionNamespaceAndKey(String region, String namespace, String key) {
        StringBuilder invalidArgs = new StringBuilder();
        if (!ArgumentValidatorUtils.validateRegion(region)) {
            invalidArgs.append(", ").append("region");
        }
        if (!ArgumentValidatorUtils.validateNamespace(namespace, NAMESPACE_PATTERN_FOR_OBJECT_MODIFICATION)) {
            invalidArgs.append(", ").append("namespace");
        }

        if (!ArgumentValidatorUtils.validateKey(key)) {
            invalidArgs.append(", ").append("key");
        }

        return invalidArgs.length() == 0 ? null : invalidArgs.substring(2);
    }

    /**
     * Validates the parameter set for API calls on namespace resource.
     *
     * @param region      region information
     * @param namespace   namespace information
     * @return            string with comma separated string of invalid arguments
     */
    private String validateRegionAndNamespace(String region, String namespace) {
        StringBuilder invalidArgs = new StringBuilder();
        if (!ArgumentValidatorUtils.validateRegion(region)) {
            invalidArgs.append(", ").append("region");
        }
        if (!ArgumentValidatorUtils.validateNamespace(namespace, NAMESPACE_PATTERN_FOR_NAMESPACE_MODIFICATION)) {
            invalidArgs.append(", ").append("namespace");
        }

        return invalidArgs.length() == 0 ? null : invalidArgs.substring(2);
    }

    /**
     * Validates the expiry time stamp
     *
     * @param putMetadata to optionally set metadata for the item being inserted
     */
    protected DataStoreError validateExpiryTimestamp(PutMetadata putMetadata) {
        if (null == putMetadata) {
            return null;
        }
        String expiryTimestamp = putMetadata.getExpiryTimestamp();
        if (StringUtils.isEmpty(expiryTimestamp)) {
            return null;
        }
        try {
            TimeUtils.validateTimestamp(expiryTimestamp);
        } catch (InvalidTimestampException ex) {
            String errorMessage = "ExpiryTimeStamp validation failed for " + expiryTimestamp + ", Error: " + ex.getMessage();
            return new DataStoreError(
                    DataStoreError.ErrorCode.InvalidExpiryTimeError,
                    errorMessage);
        }
        return null;
    }

    /**
     * Returns MetricEvent with ingress, DataStore client name and region name
     * @param metricsManager to get new metric event
     * @param clientID DataStore client id
     * @param registryId dataStore region id
     * @return MetricEvent with registryId and clientID
     */
    private static MetricEvent getMetricEvent(final MetricsManager metricsManager,
                                              final String clientID, final String registryId) {
        final MetricEvent metricEvent = metricsManager.getNewMetricEvent();
        metricEvent.addString("DS_Ingress", DataStoreIngress.JavaClient.name());
        if (clientID != null) {
            metricEvent.addString("DS_Client_Name", clientID);
        }
        if (registryId != null) {
            metricEvent.addString("DS_Region_Name", registryId);
        }

        return metricEvent;
    }

    /**
     * Returns MetricEvent with ingress, DataStore client name, region name and entitlement status
     * for subscribe and unsubscribe APIs
     *
     * @param metricsManager to get new metric event
     * @param clientID DataStore client id
     * @param registryId dataStore region id
     * @return MetricEvent with registryId and clientID
     */
    private static MetricEvent getMetricEventWithClientGroupId(final MetricsManager metricsManager,
                                                               final String clientID, final String registryId) {
        // The sample rate passed here is 100, unlike the default event used by getMetricEvent.
        final MetricEvent metricEvent = metricsManager.getNewMetricEvent(
                "YOUR_METRICS_GROUP_ID",
                "YOUR_METRICS_SCHEMA_ID",
                100);
        metricEvent.addString("DS_Ingress", DataStoreIngress.JavaClient.name());
        if (clientID != null) {
            metricEvent.addString("DS_Client_Name", clientID);
        }
        if (registryId != null) {
            metricEvent.addString("DS_Region_Name", registryId);
        }
        // The entitlement tag is added only after the entitlement task has stored a non-blank
        // status. Events created before that have no Entitlement_Status.
        String entitlementInfo = EntitlementStatusRepository.getEntitlementStatus();
        if (!StringUtils.isBlank(entitlementInfo)) {
            metricEvent.addString("Entitlement_Status", entitlementInfo);
        }
        return metricEvent;
    }

    /**
     * Checks whether given object is null. Returns true when given object is null. Otherwise returns false.
     *
     * @param object the object to check.
     * @return true when given object is null. Otherwise returns false.
     */
    static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * IPC connection state of service bind and connection at instance level
     * DataStoreClient instance has different connection state from underlying service's connection state
     *
     * CONNECTED  - When service is bound and finally service connection established and DataStore
     *              client instance is passed to {@link ConnectionCallback#onConnect(DataStoreClient)}
     * DISCONNECTED - Initial state, and the state after {@link DataStoreClient#disconnect()} or after
     *                the callback is called at {@link DisconnectCallback#onDisconnect()}
     */
    enum ConnectionState {
        CONNECTED,
        DISCONNECTED
    }
}
