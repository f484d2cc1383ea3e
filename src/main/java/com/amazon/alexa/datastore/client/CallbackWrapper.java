package com.amazon.alexa.datastore.client;

import android.os.RemoteException;
import android.util.Log;

import com.amazon.alexa.datastore.client.callback.GetResultCallback;
import com.amazon.alexa.datastore.client.callback.NotificationListener;
import com.amazon.alexa.datastore.client.callback.PutResultCallback;
import com.amazon.alexa.datastore.client.callback.UnsubscribeResultCallback;
import com.amazon.alexa.datastore.client.error.DataStoreError;
import com.amazon.alexa.datastore.client.utils.metrics.MetricsConstants;
import com.amazon.alexa.datastore.client.utils.metrics.MetricsManager;
import com.amazon.alexa.datastore.client.utils.time.TimeUtils;
import com.amazon.alexa.datastore.service.client.IPCDataStoreError;
import com.amazon.alexa.datastore.service.client.IPCGetResultCallback;
import com.amazon.alexa.datastore.service.client.IPCNotificationListener;
import com.amazon.alexa.datastore.service.client.IPCParcelableObject;
import com.amazon.alexa.datastore.service.client.IPCPutResultCallback;
import com.amazon.alexa.datastore.service.client.IPCSubscriptionResultCallback;
import com.amazon.alexa.datastore.service.client.IPCUnsubscribeResultCallback;
import com.amazon.minerva.client.common.api.MetricEvent;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wraps the callback objects from the clients to IPC callback objects. This wrapper handles any
 * metrics record before calling the clients' callback.
 */
public class CallbackWrapper {
    private static final String TAG = CallbackWrapper.class.getName();

    /**
     * Wrap {@link PutResultCallback} into {@link IPCPutResultCallback}.
     *
     * @param putResultCallback The {@link PutResultCallback} to be wrapped
     * @param metricsManager The {@link MetricsManager} to record metric
     * @param metricEvent The {@link MetricEvent} to publish metric
     * @param latencyMetricName The name of the {@link MetricsConstants} to record
     * @param latencyMetric The start time from which the latency is computed
     * @param successMetricName The name of the {@link MetricsConstants} to record
     * @param traceId The trace id from the user request
     * @return The {@link IPCPutResultCallback} which provides service result for put request
     */
    public IPCPutResultCallback getPutCallback(final PutResultCallback putResultCallback,
                                               final MetricsManager metricsManager,
                                               final MetricEvent metricEvent,
                                               final String latencyMetricName,
                                               final long latencyMetric,
                                               final String successMetricName,
                                               final int traceId) {
        return new IPCPutResultCallback.Stub() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Put onSuccess callback");
                recordMetrics(metricsManager,
                        metricEvent,
                        latencyMetricName,
                        latencyMetric,
                        successMetricName,
                        MetricsConstants.SUCCESS_RESULT);
                putResultCallback.onSuccess(traceId);
            }

            @Override
            public void onFailure(IPCDataStoreError ipcDataStoreError) {
                Log.e(TAG, String.format("Put onFailure callback, Error: %s", ipcDataStoreError.getErrorMessage()));
                // Metrics are recorded before the client callback runs, so an exception thrown by
                // the client cannot prevent publishing.
                metricEvent.addString("DS_Error_Type", ipcDataStoreError.getErrorCode().name());
                recordMetrics(metricsManager,
                        metricEvent,
                        latencyMetricName,
                        latencyMetric,
                        successMetricName,
                        MetricsConstants.FAILURE_RESULT);
                DataStoreError dataStoreError = new DataStoreError(ipcDataStoreError);
                putResultCallback.onFailure(dataStoreError, traceId);
            }
        };
    }

    /**
     * Wrap {@link GetResultCallback} into {@link IPCGetResultCallback}.
     *
     * @param getResultCallback The {@link GetResultCallback} to be wrapped
     * @param metricsManager The {@link MetricsManager} to record metric
     * @param metricEvent The metricEvent to publish metric
     * @param latencyMetricName The name of the {@link MetricsConstants} to record
     * @param latencyMetric The start time from which the latency is computed
     * @param successMetricName The name of the {@link MetricsConstants} to record
     * @param traceId The trace id from the user request
     * @param <T> the type of object to be fetched
     * @return The {@link IPCGetResultCallback} which provides service result for get request
     */
    public <T> IPCGetResultCallback getGetCallback(final GetResultCallback<T> getResultCallback,
                                                   final MetricsManager metricsManager,
                                                   final MetricEvent metricEvent,
                                                   final String latencyMetricName,
                                                   final long latencyMetric,
                                                   final String successMetricName,
                                                   final int traceId) {
        return new IPCGetResultCallback.Stub() {
            @Override
            public void onSuccess(IPCParcelableObject ipcParcelableObject) {
                Log.d(TAG, "Get onSuccess callback");
                // A missing parcel and a parcel holding a null object both reach the client as a
                // null payload. The cast to T is unchecked, so a type mismatch only surfaces where
                // the client uses the payload.
                Object object = ipcParcelableObject == null || ipcParcelableObject.getObject() == null? null : ipcParcelableObject.getObject();
                recordMetrics(metricsManager,
                        metricEvent,
                        latencyMetricName,
                        latencyMetric,
                        successMetricName,
                        MetricsConstants.SUCCESS_RESULT);
                getResultCallback.onSuccess((T) object, traceId);
            }

            @Override
            public void onFailure(IPCDataStoreError ipcDataStoreError) {
                Log.e(TAG, String.format("Get onFailure callback, Error: %s", ipcDataStoreError.getErrorMessage()));
                metricEvent.addString("DS_Error_Type", ipcDataStoreError.getErrorCode().name());
                recordMetrics(metricsManager,
                        metricEvent,
                        latencyMetricName,
                        latencyMetric,
                        successMetricName,
                        MetricsConstants.FAILURE_RESULT);
                DataStoreError dataStoreError = new DataStoreError(ipcDataStoreError);
                getResultCallback.onFailure(dataStoreError, traceId);
            }
        };
    }

    /**
     * Creates a {@link IPCSubscriptionResultCallback} that records the subscription ids of a trace id and
     * forwards failures to the given {@link IPCNotificationListener}.
     *
     * @param ipcNotificationListener {@link IPCNotificationListener} instance.
     * @param traceIdVsSubscriptionId Map of traceId and subscriptionId.
     * @param metricsManager {@link MetricsManager} instance.
     * @param metricEvent {@link MetricEvent} instance.
     * @param latencyMetricName Name of metric to log latency.
     * @param latencyMetric The start time from which the latency is computed.
     * @param successMetricName Name of metric to log success
     * @param traceId Trace ID associated with the subscription.
     * @return Returns {@link IPCSubscriptionResultCallback}
     *
     * */
    public IPCSubscriptionResultCallback getSubscriptionResultCallback(
            final IPCNotificationListener ipcNotificationListener, final ConcurrentHashMap<Integer, Set<String>> traceIdVsSubscriptionId,
            final MetricsManager metricsManager, final MetricEvent metricEvent, final String latencyMetricName,
            final long latencyMetric, final String successMetricName, final int traceId) {
        return new IPCSubscriptionResultCallback.Stub() {
            @Override
            public void onSuccess(String subscriptionId) {
                // putIfAbsent followed by get is needed because several subscription callbacks for
                // one trace id may race on the concurrent map. This way they all end up adding to
                // the same set. The HashSet itself is not thread-safe.
                traceIdVsSubscriptionId.putIfAbsent(traceId, new HashSet<>());
                Set<String> subscriptionIdList = traceIdVsSubscriptionId.get(traceId);
                // Null or empty subscription ids are not recorded, but success metrics are still
                // published for them.
                if (subscriptionIdList != null && subscriptionId != null && !subscriptionId.isEmpty()) {
                    subscriptionIdList.add(subscriptionId);
                }
                recordMetrics(metricsManager, metricEvent, latencyMetricName,
                        latencyMetric, successMetricName, MetricsConstants.SUCCESS_RESULT);
            }

            @Override
            public void onFailure(IPCDataStoreError ipcDataStoreError) throws RemoteException {
                // The error type is added to the event before publishing so that it goes out with
                // the failure metrics. Unlike the other wrappers, this failure is forwarded to an
                // IPC listener, not a client callback, and a RemoteException from it propagates.
                metricEvent.addString("DS_Error_Type", ipcDataStoreError.getErrorCode().name());
                recordMetrics(metricsManager, metricEvent, latencyMetricName,
                        latencyMetric, successMetricName, MetricsConstants.FAILURE_RESULT);
                // This relays the failure to the notification listener created for the same
                // subscription, so the client sees it through NotificationListener.onFailure.
                ipcNotificationListener.onFailure(ipcDataStoreError);
            }
        };
    }

    /**
     * Wrap {@link NotificationListener} into {@link IPCNotificationListener}.
     *
     * @param notificationListener The {@link NotificationListener} to be wrapped
     * @param traceId The trace id from the user request
     * @return The {@link IPCNotificationListener} which provides results for NotificationListener
     */
    public IPCNotificationListener getNotificationListener(final NotificationListener notificationListener,
                                                           final int traceId) {
        return new IPCNotificationListener.Stub() {
            @Override
            public void onNotification(int notificationType, String namespace, IPCParcelableObject ipcParcelableObject) {
                Log.d(TAG, "NotificationListener onNotification callback");
                // NotificationType.valueOf(int) returns null for a value with no matching
                // constant, and that null is passed to the client unchanged.
                NotificationType type = NotificationType.valueOf(notificationType);
                Object object = ipcParcelableObject == null ? null : ipcParcelableObject.getObject();
                notificationListener.onNotification(type, namespace, object, traceId);
            }

            @Override
            public void onFailure(IPCDataStoreError ipcDataStoreError) {
                Log.e(TAG, String.format("NotificationListener onFailure callback, Error: %s",
                                ipcDataStoreError.getErrorMessage()));
                DataStoreError dataStoreError = new DataStoreError(ipcDataStoreError);
                notificationListener.onFailure(dataStoreError, traceId);
            }
        };
    }

    /**
     * Wraps {@link UnsubscribeResultCallback} in {@link IPCUnsubscribeResultCallback}
     *
     * @param unsubscribeResultCallback instance of the callback provided by the client.
     * @param traceId The trace id from the user request
     * @param subscriptionId subscription id for which the call is made
     * @param noOfCallbacks no of calls that were made to deregister
     * @param map Map of subscription id <vs> error message
     * @param traceIdVsSubscriptionId Map of trace id and its associated subscriptions.
     * @param metricsManager {@link MetricsManager} instance.
     * @param metricEvent {@link MetricEvent} instance.
     * @param latencyMetricName Name of metric to log latency.
     * @param latencyMetric The start time from which the latency is computed.
     * @param successMetricName Name of metric to log success
     * @return instance of {@link IPCUnsubscribeResultCallback}
     */
    public IPCUnsubscribeResultCallback getUnsubscribeResultCallback(
            final UnsubscribeResultCallback unsubscribeResultCallback, int traceId,
            final String subscriptionId, final AtomicInteger noOfCallbacks, final Map<String, String> map,
            final Map<Integer,Set<String>> traceIdVsSubscriptionId, final MetricsManager metricsManager, final MetricEvent metricEvent,
            final String latencyMetricName, final long latencyMetric, final String successMetricName) {
        return new IPCUnsubscribeResultCallback.Stub() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "UnsubscribeResultCallback onSuccess called");
                recordMetrics(metricsManager, metricEvent, latencyMetricName,
                        latencyMetric, successMetricName, MetricsConstants.SUCCESS_RESULT);
                handleClientCallback(noOfCallbacks, unsubscribeResultCallback, map, traceIdVsSubscriptionId, traceId);
            }

            @Override
            public void onFailure(IPCDataStoreError ipcDataStoreError) {
                Log.e(TAG, String.format("UnsubscribeResultCallback onFailure callback, Error: %s", ipcDataStoreError.getErrorMessage()));
                metricEvent.addString("DS_Error_Type", ipcDataStoreError.getErrorCode().name());
                recordMetrics(metricsManager, metricEvent, latencyMetricName,
                        latencyMetric, successMetricName, MetricsConstants.FAILURE_RESULT);
                // The failure must be stored before handleClientCallback runs, or the final
                // callback could see an empty map and report success.
                map.put(subscriptionId, ipcDataStoreError.getErrorMessage());
                handleClientCallback(noOfCallbacks, unsubscribeResultCallback, map, traceIdVsSubscriptionId, traceId);
            }

            private void handleClientCallback(AtomicInteger noOfCallbacks, UnsubscribeResultCallback unsubscribeResultCallback,
                                              Map<String, String> map, Map<Integer, Set<String>> traceIdVsSubscriptionId, int traceId) {
                // Only the callback that brings the shared counter to zero reports to the client,
                // so a batch of N unsubscribe calls yields exactly one onSuccess or onFailure. For
                // example, with a counter of 3, the first two replies just decrement, and the
                // third finds 0 and reports. If the client callback is null, the counter still
                // drops but nothing is reported or cleaned up.
                if (noOfCallbacks.decrementAndGet() == 0 && unsubscribeResultCallback != null) {
                    // The map collects one entry per failed subscription id. An empty map at this
                    // point means every call in the batch succeeded.
                    if (map.isEmpty()) {
                        unsubscribeResultCallback.onSuccess();
                        // The trace id's subscriptions are dropped only after full success, so a
                        // later unsubscribe for this trace id finds nothing left to remove.
                        traceIdVsSubscriptionId.remove(traceId);
                    } else {
                        StringBuilder errorMessage = new StringBuilder("Error while unsubscribing.");
                        for(Map.Entry<String, String> entry : map.entrySet()) {
                            errorMessage.append(String.format(" Subscription Id %s failed due to %s.", entry.getKey(), entry.getValue()));
                        }
                        unsubscribeResultCallback.onFailure(new DataStoreError(DataStoreError.ErrorCode.UnsubscribeError,
                                errorMessage.toString()));
                        // On partial failure, the set keeps only the ids that failed to
                        // unsubscribe. Those ids stay attached to the trace id so a retry targets
                        // just them.
                        Set<String> subscriptionIds = traceIdVsSubscriptionId.get(traceId);
                        if(subscriptionIds != null) {
                            subscriptionIds.retainAll(map.keySet());
                        }
                    }
                }
            }
        };
    }

    /**
     * Each call publishes the same MetricEvent it was given, adding latency and result to it.
     * latencyMetric is a start time, not a duration. Because the event is shared, a reused event
     * accumulates fields such as DS_Error_Type.
     */
    private void recordMetrics(final MetricsManager metricsManager,
                               final MetricEvent metricEvent,
                               final String latencyMetricName,
                               final long latencyMetric,
                               final String successMetricName,
                               final long successMetric) {
        metricEvent.addLong(latencyMetricName, Long.valueOf(TimeUtils.getElapsedMillis(latencyMetric)));
        metricEvent.addLong(successMetricName, successMetric);
        metricsManager.publish(metricEvent);
    }
}
