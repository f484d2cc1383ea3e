/*
 * Adapts a speech service's context, event, focus and directive clients into one facade that can
 * run each call directly or through a shared serial request queue. Queued calls are wrapped in
 * SimQueueRequest, which times each request from enqueue to invoke and from invoke to finish. Each
 * request is released by its result callback, by a service disconnect, or by a fixed 30-second
 * timeout, so one stalled call does not hold the queue. Failed event sends and content-focus
 * acquisitions can be retried on a background handler thread. The most recently acquired
 * content-focus payload is kept so that focus can be requested again after the context service
 * disconnects. initialize must run before any other call, because it creates the queue, the
 * clients and the handlers.
 */
package amazon.speech.synchronizedsimclient;

import amazon.speech.simclient.Header;
import amazon.speech.simclient.IEventStatusCallback;
import amazon.speech.simclient.common.ServiceConnectionManager;
import amazon.speech.simclient.common.queue.AutoFinishQueueRequest;
import amazon.speech.simclient.common.queue.QueueRequest;
import amazon.speech.simclient.common.queue.RequestQueue;
import amazon.speech.simclient.common.queue.delay.Delay;
import amazon.speech.simclient.context.ContextClient;
import amazon.speech.simclient.context.DeviceContextAddCallback;
import amazon.speech.simclient.context.DeviceContextAddResult;
import amazon.speech.simclient.context.DeviceContextRemoveCallback;
import amazon.speech.simclient.context.DeviceContextRemoveResult;
import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveClient;
import amazon.speech.simclient.directive.DirectiveKeys;
import amazon.speech.simclient.event.EventClient;
import amazon.speech.simclient.event.EventMetadata;
import amazon.speech.simclient.event.EventResult;
import amazon.speech.simclient.event.EventStatusCallback;
import amazon.speech.simclient.focus.ExplicitFocusClient;
import amazon.speech.simclient.focus.FocusModificationCallback;
import amazon.speech.simclient.focus.FocusModificationResult;
import amazon.speech.simclient.focus.UnbindBehavior;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexa.flexiblemetrics.MetricsRecorderProvider;
import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricsPublisher;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorderProvider;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncSimComponentClient implements ISynchronizedSimClient {
    /**
     * Guards mContentFocusPayload, which both the disconnect listener and
     * ContentFocusCallback.onFinished read and write, possibly from different threads.
     */
    private final Object mFocusModificationLock = new Object();
    /**
     * Registered on the context client's connection manager in initialize. On disconnect it queues
     * a new acquisition of the last acquired content focus, if there is one. ContentFocusCallback
     * detaches it while an acquisition is in flight, so a disconnect during that acquisition does
     * not queue a second one.
     */
    ServiceConnectionManager.Callback mServiceDisconnectListener = new ServiceConnectionManager.Callback() {
        @Override
        public void onServiceDisconnected() {
            synchronized (mFocusModificationLock) {
                if (mContentFocusPayload != null) {
                    Log.i(TAG, "Adding back content focus");
                    // Uses the same retry budget of 3 as the public single-argument
                    // addAudioContentFocus.
                    addAudioContentFocus(mContentFocusPayload, 3);
                }
            }
        }
    };
    private static final String TAG = SyncSimComponentClient.class.getSimpleName();
    /**
     * Upper bound on the exponential content-focus retry delay computed in
     * ContentFocusCallback.onFinished.
     */
    private static final long MAXIMUM_RETRY_DELAY = TimeUnit.SECONDS.toMillis(30);
    /**
     * Every attempt gets the same 30-second timeout, whatever its retry number. It is passed to
     * each SimQueueRequest's superclass.
     */
    private static final Delay TIMEOUT_DELAY = new Delay() {
        public long delay(int retryNumber) {
            return TimeUnit.SECONDS.toMillis(30);
        }
    };
    /**
     * Passed into the event and focus callbacks, which record error occurrences and success
     * attempt numbers with it.
     */
    private final IMetricsRecorder metricsRecorder;
    /**
     * Fed the milliseconds between onEnqueue and the first invocation of each SimQueueRequest.
     */
    private final TimeMetricAverager waitTimeMetricAverager;
    /**
     * Fed the milliseconds between the first invocation and the first finish of each
     * SimQueueRequest.
     */
    private final TimeMetricAverager blockTimeMetricAverager;
    /**
     * Fed 1.0 or 0.0 on every SimQueueRequest.onFinished call, depending on whether that request
     * hit its timeout.
     */
    private final CountMetricAverager timeoutFatalMetricAverager;
    private Handler retryHandler;
    private HandlerThread handlerThread;
    /**
     * Assigned the same Handler as retryHandler in initialize, so timeouts and retries run one at
     * a time on the same background thread.
     */
    private Handler timeoutHandler;
    private ContextClient contextClient;
    private EventClient eventClient;
    private ExplicitFocusClient focusClient;
    private DirectiveClient directiveClient;
    private RequestQueue requestQueue;
    /**
     * Payload of the last successful acquisition. It is cleared by a successful release and read
     * by the disconnect listener to re-acquire focus. Access it only while holding
     * mFocusModificationLock.
     */
    String mContentFocusPayload;

    /**
     * Package-visible constructor that takes ready-made recorder and averagers. The public
     * constructors end here after building them from a MetricsRecorderProvider.
     */
    SyncSimComponentClient(IMetricsRecorder metricsRecorder,
                           TimeMetricAverager waitTimeMetricAverager,
                           TimeMetricAverager blockTimeMetricAverager,
                           CountMetricAverager timeoutFatalMetricAverager) {

        this.metricsRecorder = metricsRecorder;
        this.waitTimeMetricAverager = waitTimeMetricAverager;
        this.blockTimeMetricAverager = blockTimeMetricAverager;
        this.timeoutFatalMetricAverager = timeoutFatalMetricAverager;
    }

    /**
     * With an empty publisher list, metrics are still recorded through the provider but are handed
     * to no publisher.
     */
    public SyncSimComponentClient() {
        this(Collections.<IMetricsPublisher>emptyList());
    }

    public SyncSimComponentClient(List<IMetricsPublisher> metricsPublishers) {
        this(new MetricsRecorderProvider(metricsPublishers));
    }

    /**
     * Calls getMetricsRecorder once for the client's own recorder and once for each of the three
     * averagers.
     */
    private SyncSimComponentClient(IMetricsRecorderProvider metricsRecorderProvider) {
        this(metricsRecorderProvider.getMetricsRecorder(),
                new TimeMetricAverager(metricsRecorderProvider.getMetricsRecorder(), RequestMetrics.SIM_REQUEST_QUEUE_WAIT_TIME),
                new TimeMetricAverager(metricsRecorderProvider.getMetricsRecorder(), RequestMetrics.SIM_REQUEST_QUEUE_BLOCKING_TIME),
                new CountMetricAverager(metricsRecorderProvider.getMetricsRecorder(), RequestMetrics.SIM_REQUEST_TIMEOUT_FATAL));
    }

    /**
     * Lets initialize build all four clients from the context.
     */
    public void initialize(Context context) {
        initialize(context, null, null, null, null);
    }

    /**
     * Any client argument left null is replaced by a default one built from the context. The focus
     * client default uses UnbindBehavior.RELEASE_FOCUS. Until this method runs, every send,
     * context, focus and directive method would hit null fields.
     */
    public void initialize(Context context,
                           ContextClient contextClient,
                           EventClient eventClient,
                           ExplicitFocusClient focusClient,
                           DirectiveClient directiveClient) {
        this.contextClient = (contextClient == null) ? new ContextClient(context) : contextClient;
        this.eventClient = (eventClient == null) ? new EventClient(context) : eventClient;
        this.focusClient = (focusClient == null) ? new ExplicitFocusClient(context, UnbindBehavior.RELEASE_FOCUS) : focusClient;
        this.directiveClient = (directiveClient == null) ? new DirectiveClient(context) : directiveClient;
        // Hooks the content-focus re-acquire listener to the context service's connection, not to
        // the focus service's connection.
        this.contextClient.getServiceConnectionManager().addCallback(mServiceDisconnectListener);
        this.requestQueue = new RequestQueue();

        // A daemon thread does not keep the process alive on its own. Its looper backs both
        // retryHandler and timeoutHandler.
        handlerThread = new HandlerThread(SyncSimComponentClient.class.getName());
        handlerThread.setDaemon(true);
        handlerThread.start();

        retryHandler = new Handler(handlerThread.getLooper());
        timeoutHandler = retryHandler;
    }

    /**
     * Same as the eventId overload with a null event id.
     */
    @Deprecated
    public void sendEvent(final Header header,
                          final String payload,
                          final IEventStatusCallback callback,
                          boolean shouldQueue,
                          final boolean isBlocking,
                          final int numRetries) {
        sendEvent((String) null, header, payload, callback, shouldQueue, isBlocking, numRetries);
    }

    /**
     * Builds EventMetadata from the header and the payload's URI fields, then delegates to the
     * private overload. A payload that is null or not valid JSON still produces metadata, just
     * without a URI.
     */
    @Override
    public void sendEvent(final String eventId,
                          final Header header,
                          final String payload,
                          final IEventStatusCallback callback,
                          boolean shouldQueue,
                          final boolean isBlocking,
                          final int numRetries) {

        EventMetadata metadata;
        // Each helper parses the payload on its own, so invalid JSON is logged twice.
        String uri = getUriFromPayload(payload);
        String unprefixedUri = getUnprefixedUriFromPayload(payload);

        // Precedence: "uriWithoutEnvelope" wins over "uri". For example, a payload with both keys
        // uses the five-argument constructor with the unenveloped value. A payload with neither
        // key, or an empty value, gets the three-argument form.
        if (!TextUtils.isEmpty(unprefixedUri)) {
            metadata = new EventMetadata(
                    header.getNamespace(),
                    header.getName(),
                    true,
                    unprefixedUri,
                    true);
        } else if (!TextUtils.isEmpty(uri)) {
            metadata = new EventMetadata(
                    header.getNamespace(),
                    header.getName(),
                    true,
                    uri);
        } else {
            metadata = new EventMetadata(
                    header.getNamespace(),
                    header.getName(),
                    true);
        }

        // The id is set even when it is null, as in the deprecated overload.
        metadata.setId(eventId);

        sendEvent(metadata, header, payload, callback, shouldQueue, isBlocking, numRetries);
    }

    /**
     * shouldQueue picks the path. Queued sends go through the serial queue with timeout, retry and
     * metrics. Direct sends call the event client at once and are never retried; numRetries and
     * isBlocking are ignored.
     */
    private void sendEvent(final EventMetadata metadata,
                           final Header header,
                           final String payload,
                           final IEventStatusCallback callback,
                           boolean shouldQueue,
                           final boolean isBlocking,
                           final int numRetries) {
        if (shouldQueue) {
            requestQueue.enqueue(new SimQueueRequest(timeoutHandler) {
                @Override
                protected void onSimInvoke(InvocationMetadata invocationMetadata) {
                    // The retry number comes from the queue's invocation metadata, so each retry
                    // gets a fresh callback that carries the current attempt number.
                    int retryNumber = invocationMetadata.retryNumber();
                    SIMQueuedEventStatusCallback eventCallback = new SIMQueuedEventStatusCallback(this,
                            callback,
                            header,
                            metricsRecorder,
                            retryHandler,
                            retryNumber,
                            numRetries);
                    Log.i(TAG, String.format("sending event: %s.%s with requestId #%d", header.getNamespace(), header.getName(),
                            invocationMetadata.queueRequestId()));
                    // The callback it passes may later call request.retry or request.onFinished on
                    // this request.
                    eventClient.sendEvent(metadata, payload, eventCallback);
                    // A non-blocking send releases the queue right after dispatch. A blocking one
                    // holds the queue until the callback, a disconnect or the 30-second timeout
                    // finishes it.
                    if (!isBlocking) {
                        onFinished();
                    }
                }

                // Only logs here. SimQueueRequest.visibleOnTimeout then finishes the request after
                // this hook returns.
                @Override
                protected void onSimTimeout(InvocationMetadata invocationMetadata) {
                    Log.w(TAG, String.format("timed out sending event %s.%s with request #%d", header.getNamespace(), header.getName(),
                            invocationMetadata.queueRequestId()));
                }
            }.onEnqueue());
        } else {
            // With no caller callback there is no status to forward, so the two-argument send is
            // used, and error metrics are not recorded on this path.
            if (callback != null) {
                SIMEventStatusCallback internalCallback = new SIMEventStatusCallback(callback,
                        header,
                        metricsRecorder);
                eventClient.sendEvent(metadata, payload, internalCallback);
            } else {
                eventClient.sendEvent(metadata, payload);
            }
        }
    }


    @Override
    public void sendEvent(EventMetadata metadata, String payload, boolean shouldQueue, boolean isBlocking, int numRetries) {
        // The header is rebuilt from the metadata's namespace and name only for logging and
        // metrics in the callbacks. No caller callback is attached.
        Header header = new Header(metadata.getNamespace(), metadata.getName());
        sendEvent(metadata, header, payload, null, shouldQueue, isBlocking, numRetries);
    }

    @Override
    public void sendEvent(Header header,
                          String payload,
                          boolean shouldQueue,
                          boolean isBlocking,
                          int numRetries) {

        // No caller callback, so the outcome of the send is only logged and recorded as metrics.
        sendEvent(header, payload, null, shouldQueue, isBlocking, numRetries);
    }

    @Override
    public void sendEvent(Header header, String payload, boolean shouldQueue, boolean isBlocking) {
        // With numRetries 0, the attemptNum < numRetries test in SIMQueuedEventStatusCallback
        // fails for any non-negative attempt, so a failed queued send is not retried.
        sendEvent(header, payload, null, shouldQueue, isBlocking, 0);
    }

    @Override
    public void addDeviceContext(final Header header,
                                 final String payload,
                                 boolean shouldQueue) {
        // context is persistent by default
        addDeviceContext(header, payload, shouldQueue, true);
    }

    /**
     * When queued, the request always blocks the queue until the context service reports the add,
     * the service disconnects, or the timeout fires.
     */
    @Override
    public void addDeviceContext(final Header header,
                                 final String payload,
                                 boolean shouldQueue,
                                 final boolean persistent
    ) {

        if (shouldQueue) {
            requestQueue.enqueue(new SimQueueRequest(timeoutHandler) {
                @Override
                protected void onSimInvoke(InvocationMetadata invocationMetadata) {
                    // The callback registers itself for disconnects as it is created, so a dropped
                    // service finishes the request instead of leaving it to wait for the timeout.
                    DeviceContextCallback deviceContextCallback = new DeviceContextCallback(this);
                    contextClient.addDeviceContext(header.getNamespace(), header.getName(), payload, persistent, deviceContextCallback);
                }

                @Override
                protected void onSimTimeout(InvocationMetadata invocationMetadata) {
                    Log.w(TAG, String.format("timed out updating device context for %s.%s with request #%d",
                            header.getNamespace(),
                            header.getName(),
                            invocationMetadata.queueRequestId()));
                }
            }.onEnqueue());
        } else {
            // Direct path: no callback, no timeout and no queue ordering relative to queued calls.
            contextClient.addDeviceContext(header.getNamespace(), header.getName(), payload, persistent);
        }
    }

    /**
     * Mirrors addDeviceContext. Queued removals hold the queue until the result arrives, the
     * service disconnects or the timeout fires.
     */
    @Override
    public void removeDeviceContext(final Header header, boolean shouldQueue) {
        if (shouldQueue) {
            requestQueue.enqueue(new SimQueueRequest(timeoutHandler) {
                @Override
                protected void onSimInvoke(InvocationMetadata invocationMetadata) {
                    DeviceContextCallback deviceContextCallback = new DeviceContextCallback(this);
                    Log.i(TAG, String.format("removing device context: %s.%s with requestId #%d", header.getNamespace(), header.getName(),
                            invocationMetadata.queueRequestId()));
                    contextClient.removeDeviceContext(header.getNamespace(), header.getName(), deviceContextCallback);
                }

                @Override
                protected void onSimTimeout(InvocationMetadata invocationMetadata) {
                    Log.w(TAG, String.format("timed out removing device context %s.%s with request #%d", header.getNamespace(), header.getName(),
                            invocationMetadata.queueRequestId()));
                }
            }.onEnqueue());
        } else {
            // Direct removal bypasses the queue, so it may run before earlier queued context
            // calls.
            contextClient.removeDeviceContext(header.getNamespace(), header.getName());
        }
    }

    @Override
    public void addAudioContentFocus(final String payload) {
        // Default budget of 3 retries for focus acquisition.
        addAudioContentFocus(payload, 3);
    }

    /**
     * Always queued, so acquisitions and releases of content focus run in the order they were
     * requested, one at a time.
     */
    public void addAudioContentFocus(final String payload, int numRetries) {
        requestQueue.enqueue(new SimQueueRequest(timeoutHandler) {
            @Override
            protected void onSimInvoke(InvocationMetadata invocationMetadata) {
                int retryNumber = invocationMetadata.retryNumber();
                // The payload is given to the callback so a successful acquisition can record it
                // as the payload to restore after a disconnect.
                ContentFocusCallback contentFocusCallback = new ContentFocusCallback(this, retryHandler, FocusType.ACQUISITION, payload, retryNumber, numRetries, metricsRecorder);
                Log.i(TAG, String.format("adding audio content focus: {%s} with requestId #%d", payload, invocationMetadata.queueRequestId()));
                // The request stays in flight until ContentFocusCallback.onFinished finishes or
                // retries it.
                focusClient.acquireFocus(payload, 2, contentFocusCallback);
            }

            @Override
            protected void onSimTimeout(InvocationMetadata invocationMetadata) {
                Log.w(TAG, String.format("timed out adding content focus with request #%d", invocationMetadata.queueRequestId()));
            }
        }.onEnqueue());
    }

    /**
     * Always queued and never retried. A successful release clears the stored payload, so later
     * disconnects stop re-acquiring focus.
     */
    @Override
    public void releaseAudioContentFocus(final String payload) {
        requestQueue.enqueue(new SimQueueRequest(timeoutHandler) {
            @Override
            protected void onSimInvoke(InvocationMetadata invocationMetadata) {
                int retryNumber = invocationMetadata.retryNumber();
                // numRetries of 0 means a failed release finishes at once. The retry branch also
                // applies only to ACQUISITION.
                ContentFocusCallback contentFocusCallback = new ContentFocusCallback(this, retryHandler, FocusType.RELEASE, payload, retryNumber, 0, metricsRecorder);
                Log.i(TAG, String.format("releasing audio content focus: {%s} with requestId #%d", payload, invocationMetadata.queueRequestId()));
                focusClient.releaseFocus(payload, 2, contentFocusCallback);
            }

            @Override
            protected void onSimTimeout(InvocationMetadata invocationMetadata) {
                Log.w(TAG, String.format("timed out releasing content focus with request #%d", invocationMetadata.queueRequestId()));
            }
        }.onEnqueue());
    }

    /**
     * Queued with AutoFinishQueueRequest instead of SimQueueRequest, so this call gets no
     * wait-time, block-time or timeout metrics from this class.
     */
    @Override
    public void acknowledgeDirective(final String directiveId) {
        requestQueue.enqueue(new AutoFinishQueueRequest() {
            @Override
            protected void onInvoke(int invocations) {
                JSONObject directiveKeys = new JSONObject();

                try {
                    // accumulate on a key not yet present just stores the value, giving
                    // {"isBlocking":true}. If it throws, the exception is logged and the directive
                    // is still built with whatever keys the object holds.
                    directiveKeys.accumulate("isBlocking", true);
                } catch (JSONException e) {
                    Log.d(TAG, "Exception building DirectiveKeys: " + e);
                }

                // A placeholder Directive: every id-like argument is the given directiveId, with
                // literal namespace and name strings. Only the id and keys come from the caller.
                Directive tempDirective = new Directive(directiveId,
                        directiveId,
                        "namespace",
                        "name",
                        new DirectiveKeys(directiveKeys.toString()),
                        directiveId);

                directiveClient.acknowledgeDirective(tempDirective);
            }
        });
    }

    /**
     * Returns the "uri" string, or null when the payload is null, is not a JSON object, or lacks
     * the key. A parse failure is logged, not thrown.
     */
    private static String getUriFromPayload(String payload) {
        try {
            if (payload != null) {
                JSONObject payloadJson = new JSONObject(payload);
                if (payloadJson.has("uri")) {
                    return payloadJson.getString("uri");
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Could not parse json payload: " + e.toString());
        }
        return null;
    }

    /**
     * Same contract as getUriFromPayload, for the "uriWithoutEnvelope" key.
     */
    private static String getUnprefixedUriFromPayload(String payload) {
        try {
            if (payload != null) {
                JSONObject payloadJson = new JSONObject(payload);
                if (payloadJson.has("uriWithoutEnvelope")) {
                    return payloadJson.getString("uriWithoutEnvelope");
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Could not parse json payload: " + e.toString());
        }
        return null;
    }

    /**
     * Lifecycle of a SimQueueRequest. Each step is taken by compareAndSet, so every transition
     * happens at most once per request even when onInvoke or onFinished runs again.
     */
    private enum SimQueueRequestState {
        PRE_ENQUEUE, ENQUEUED, INVOKED, FINISHED
    }

    /**
     * A monotonic millisecond clock built on System.nanoTime, so wall-clock changes do not affect
     * the measured durations. SimQueueRequest takes it as a constructor argument, so another clock
     * can be supplied.
     */
    static class TimeProvider {
        long getTimeMillis() {
            return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
        }
    }

    /**
     * Metric keys for the three averagers created in the private constructor.
     */
    enum RequestMetrics implements IMetric {
        SIM_REQUEST_QUEUE_WAIT_TIME("SIMRequest.queue.waitTime"),
        SIM_REQUEST_QUEUE_BLOCKING_TIME("SIMRequest.queue.blockingTime"),
        SIM_REQUEST_TIMEOUT_FATAL("SIMRequest.timeout.fatal");

        private final String key;

        RequestMetrics(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    /**
     * Keys recorded by ContentFocusCallback: the attempt number on success, and one occurrence
     * when retries run out.
     */
    enum ContentFocusMetrics implements IMetric {
        ACQUIRE_CONTENT_FOCUS_SUCCESS_ATTEMPT_NUMBER("AcquireContentFocusSuccessAttemptNumber"),
        ACQUIRE_CONTENT_FOCUS_FAIL("AcquireContentFocusFail");

        private final String key;

        ContentFocusMetrics(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    /**
     * Chooses whether ContentFocusCallback may retry, records a payload or clears it, and whether
     * it detaches the re-acquire listener.
     */
    enum FocusType {
        ACQUISITION,
        RELEASE
    }

    /**
     * Result handler for one focus acquire or release attempt. It also listens for focus-service
     * disconnects and treats them as internal errors, so the queued request is retried or finished
     * rather than stalled.
     */
    class ContentFocusCallback extends ServiceConnectionManager.Callback implements FocusModificationCallback {
        private final QueueRequest request;
        private final Handler handler;
        private final SyncSimComponentClient.FocusType mType;
        private final String mPayload;
        private final int attemptNum;
        private final int numRetries;
        private final IMetricsRecorder metricsRecorder;

        ContentFocusCallback(QueueRequest request,
                             Handler handler,
                             SyncSimComponentClient.FocusType type,
                             String payload,
                             int attemptNum,
                             int numRetries,
                             IMetricsRecorder metricsRecorder) {
            this.request = request;
            this.handler = handler;
            mType = type;
            mPayload = payload;
            this.attemptNum = attemptNum;
            this.numRetries = numRetries;
            this.metricsRecorder = metricsRecorder;
            // Registering here lets a focus-service disconnect reach onServiceDisconnected while
            // this attempt is pending.
            focusClient.getServiceConnectionManager().addCallback(this);
            // While an acquisition is pending, the context-disconnect re-acquire listener is
            // detached so it cannot queue a duplicate acquisition. onFinished attaches it again.
            if (type == FocusType.ACQUISITION) {
                contextClient.getServiceConnectionManager().removeCallback(mServiceDisconnectListener);
            }
        }

        /**
         * Runs under mFocusModificationLock so the payload update and the retry decision cannot
         * interleave with the disconnect listener.
         */
        @Override
        public void onFinished(FocusModificationResult result) {
            synchronized (mFocusModificationLock) {
                Log.i(TAG, String.format("ContentFocusCallback.onFinished: %s isRetryable: %b", result, result.isRetryable()));
                // Detaches first so a disconnect after this result cannot call onFinished a second
                // time for this attempt.
                focusClient.getServiceConnectionManager().removeCallback(this);
                if (mType == FocusType.ACQUISITION) {
                    contextClient.getServiceConnectionManager().addCallback(mServiceDisconnectListener);
                }
                if (result == FocusModificationResult.SUCCESS) {
                    metricsRecorder.recordCount(ContentFocusMetrics.ACQUIRE_CONTENT_FOCUS_SUCCESS_ATTEMPT_NUMBER, attemptNum);
                    request.onFinished();
                    // After a successful acquisition the payload becomes the one to restore; after
                    // a successful release it is cleared.
                    mContentFocusPayload = mType == FocusType.ACQUISITION ? mPayload : null;
                } else if (result == FocusModificationResult.FAIL_INTERNAL_ERROR) {
                    // A retry needs an internal error, an acquisition, fewer attempts than
                    // numRetries, and a payload already stored from an earlier success. Any other
                    // failure finishes the request.
                    if (mContentFocusPayload != null && mType == FocusType.ACQUISITION && attemptNum < numRetries) {
                        Log.i(TAG, "Retrying back content focus");
                        // Exponential backoff: 800 ms times 2^attemptNum, capped at 30 s. Attempt
                        // 0 waits 800 ms, attempt 2 waits 3200 ms, and attempt 6 would be 51200
                        // ms, so it waits 30000 ms.
                        long retryDelay = Math.min((long) Math.pow(2, attemptNum) * 800, MAXIMUM_RETRY_DELAY);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                request.retry();
                            }
                        }, retryDelay);
                    } else {
                        // The failure metric is recorded only when the attempt number equals the
                        // budget exactly. Failures that skip retry for other reasons finish
                        // without it.
                        if (attemptNum == numRetries) {
                            Log.e(TAG, "Reached maximum number of retries without success (" + attemptNum + "). Finishing.");
                            metricsRecorder.recordOccurrence(ContentFocusMetrics.ACQUIRE_CONTENT_FOCUS_FAIL);
                        }
                        request.onFinished();
                    }
                } else {
                    // Other non-success results finish the request without retry or metric.
                    request.onFinished();
                }
            }
        }

        /**
         * Turns a dropped focus service into an internal error, so the normal retry-or-finish
         * rules in onFinished apply.
         */
        @Override
        public void onServiceDisconnected() {
            Log.i(TAG, "ContentFocusCallback.onServiceDisconnected.");
            onFinished(FocusModificationResult.FAIL_INTERNAL_ERROR);
        }
    }

    /**
     * Finishes a queued context add or remove on its result or on a context-service disconnect,
     * whichever comes first, and then unregisters itself.
     */
    class DeviceContextCallback extends ServiceConnectionManager.Callback implements DeviceContextAddCallback, DeviceContextRemoveCallback {
        private final QueueRequest request;

        DeviceContextCallback(QueueRequest request) {
            this.request = request;
            // Registering at creation means a disconnect before the result still releases the
            // queue.
            contextClient.getServiceConnectionManager().addCallback(this);
        }

        @Override
        public void onFinished(DeviceContextAddResult result) {
            // The result value is ignored: success or failure both just free the queue.
            request.onFinished();
            contextClient.getServiceConnectionManager().removeCallback(this);
        }

        @Override
        public void onFinished(DeviceContextRemoveResult result) {
            request.onFinished();
            contextClient.getServiceConnectionManager().removeCallback(this);
        }

        /**
         * A disconnect is treated like a finished call, so the queued request is not retried.
         */
        @Override
        public void onServiceDisconnected() {
            request.onFinished();
            contextClient.getServiceConnectionManager().removeCallback(this);
        }
    }

    /**
     * Result handler for one queued event-send attempt. It retries retryable failures after a
     * fixed delay, then reports the final success or error to the caller's callback, if there is
     * one.
     */
    class SIMQueuedEventStatusCallback extends ServiceConnectionManager.Callback implements EventStatusCallback {
        private final QueueRequest request;
        private final IEventStatusCallback internalCallback;
        private final IMetricsRecorder callbackMetricsRecorder;
        private final Header header;
        private final Handler handler;
        private final int attemptNum;
        private final int numRetries;

        SIMQueuedEventStatusCallback(QueueRequest request,
                                     IEventStatusCallback internalCallback,
                                     Header header,
                                     IMetricsRecorder callbackMetricsRecorder,
                                     Handler handler,
                                     int attemptNum,
                                     int numRetries) {
            this.request = request;
            this.internalCallback = internalCallback;
            this.callbackMetricsRecorder = callbackMetricsRecorder;
            this.header = header;
            this.handler = handler;
            this.attemptNum = attemptNum;
            this.numRetries = numRetries;
            // Lets an event-service disconnect arrive as an INTERNAL_ERROR result for this
            // attempt.
            eventClient.getServiceConnectionManager().addCallback(this);
        }

        /**
         * Whether this leads to a retry depends on INTERNAL_ERROR's isRetryable value and the
         * attempts left.
         */
        @Override
        public void onServiceDisconnected() {
            Log.d(TAG, "SIMQueuedEventStatusCallback.onServiceDisconnected");
            onResult(EventResult.INTERNAL_ERROR);
        }

        @Override
        public void onResult(EventResult result) {
            Log.i(TAG, String.format("sendEvent result: %s for event %s.%s, isRetryable: %b",
                    result,
                    header.getNamespace(),
                    header.getName(),
                    result.isRetryable()));
            // Unregisters before acting so a later disconnect cannot deliver a second result for
            // this attempt.
            eventClient.getServiceConnectionManager().removeCallback(this);
            if (result != EventResult.SUCCESS) {
                // Example: with numRetries 2, a retryable failure on attempts 0 and 1 is retried,
                // and a failure on attempt 2 ends the request.
                if (result.isRetryable() && attemptNum < numRetries) {
                    recordErrorEventMetric(result, callbackMetricsRecorder, header, true);
                    // Unlike content focus, event retries use a fixed 800 ms delay with no
                    // backoff. The caller's callback is not told about failures that will be
                    // retried.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            request.retry();
                        }
                    }, 800);
                } else {
                    // Final failure: it records the metric with shouldRetry false, logs why, frees
                    // the queue and then reports the error.
                    recordErrorEventMetric(result, callbackMetricsRecorder, header, false);
                    if (!result.isRetryable()) {
                        Log.e(TAG, "sendEvent failed and cannot be retried. Result: " + result.name());
                    } else if (attemptNum == numRetries) {
                        Log.e(TAG, "Reached maximum number of retries without success (" + attemptNum + "). Finishing.");
                    }
                    request.onFinished();
                    if (internalCallback != null) {
                        // Reports the result's name together with the fixed error code 1103, which
                        // SIMEventStatusCallback also uses.
                        internalCallback.onError(result.toString(), 1103);
                    }
                }
            } else {
                // The queue is freed before the caller's callback runs.
                request.onFinished();
                if (internalCallback != null) {
                    internalCallback.onFinish();
                }
            }
        }
    }

    /**
     * Records an occurrence only for ALEXA_DISCONNECTED, named by whether another try will follow.
     * Every other result and a null recorder record nothing.
     */
    private static void recordErrorEventMetric(EventResult result,
                                               IMetricsRecorder metricsRecorder,
                                               Header header,
                                               boolean shouldRetry) {
        String errorMetric = null;
        // Both isRetryable and the caller's shouldRetry must hold for the "can retry" name; a
        // final failure always gets the fatal name.
        if (result == EventResult.ALEXA_DISCONNECTED) {
            errorMetric = (result.isRetryable() && shouldRetry) ? "AlexaUnavailableCanRetry" : "AlexaUnavailableFatal";
        }

        if (errorMetric != null && metricsRecorder != null) {
            metricsRecorder.recordOccurrence(new Metric(errorMetric, header.getNamespace(), header.getName()));
        }
    }

    /**
     * Callback for direct, unqueued sends: no retries, no queue and no disconnect handling. It
     * only records metrics and forwards the outcome.
     */
    private static class SIMEventStatusCallback implements EventStatusCallback {
        private final IEventStatusCallback internalCallback;
        private final Header header;
        private final IMetricsRecorder callbackMetricsRecorder;

        SIMEventStatusCallback(IEventStatusCallback internalCallback,
                               Header header,
                               IMetricsRecorder callbackMetricsRecorder) {
            this.internalCallback = internalCallback;
            this.callbackMetricsRecorder = callbackMetricsRecorder;
            this.header = header;
        }

        @Override
        public void onResult(EventResult result) {
            Log.i(TAG, String.format("sendEvent result: %s for event %s.%s",
                    result,
                    header.getNamespace(),
                    header.getName()));
            // Any non-success result is final here, so the metric uses shouldRetry false.
            if (result != EventResult.SUCCESS) {
                recordErrorEventMetric(result, callbackMetricsRecorder, header, false);
                if (internalCallback != null) {
                    internalCallback.onError(result.toString(), 1103);
                }
            } else if (internalCallback != null) {
                internalCallback.onFinish();
            }
        }
    }

    /**
     * Base for every queued call this class makes except directive acknowledgement. Subclasses
     * override the onSimInvoke, onSimFinished and onSimTimeout hooks, while the final superclass
     * overrides add timing metrics and timeout handling.
     */
    class SimQueueRequest extends QueueRequest {
        /**
         * Starts in PRE_ENQUEUE. Without onEnqueue, the ENQUEUED to INVOKED transition never
         * happens, so no wait or block time is recorded for that request.
         */
        private final AtomicReference<SimQueueRequestState> requestState =
                new AtomicReference<>(SimQueueRequestState.PRE_ENQUEUE);
        private final TimeProvider timeProvider;
        /**
         * -1 until onEnqueue records the start time.
         */
        private long enqueueStartMillis = -1;
        private long blockStartMillis = -1;
        /**
         * Volatile because the timeout path sets it and onFinished may later read it on another
         * thread.
         */
        private volatile boolean timedOut = false;

        /**
         * The clock is a parameter here; the other constructor supplies the System.nanoTime clock.
         */
        SimQueueRequest(TimeProvider timeProvider, Handler requestTimeoutHandler) {
            super(TIMEOUT_DELAY, null, requestTimeoutHandler);
            this.timeProvider = timeProvider;
        }

        SimQueueRequest(Handler requestTimeoutHandler) {
            this(new TimeProvider(), requestTimeoutHandler);
        }

        /**
         * Returns this so it can be chained inside requestQueue.enqueue(...). Only the first call
         * records the enqueue time.
         */
        final SimQueueRequest onEnqueue() {
            if (requestState.compareAndSet(SimQueueRequestState.PRE_ENQUEUE, SimQueueRequestState.ENQUEUED)) {
                enqueueStartMillis = timeProvider.getTimeMillis();
            }
            return this;
        }

        @Override
        protected final void onInvoke(InvocationMetadata invocationMetadata) {
            // Only the first invocation moves to INVOKED, so retries do not add wait time or reset
            // the block start.
            if (requestState.compareAndSet(SimQueueRequestState.ENQUEUED, SimQueueRequestState.INVOKED)) {
                long waitTime = timeProvider.getTimeMillis() - enqueueStartMillis;
                waitTimeMetricAverager.countValue(waitTime);
                blockStartMillis = timeProvider.getTimeMillis();
            }

            // The superclass step runs before the subclass hook on every invocation, retries
            // included.
            super.onInvoke(invocationMetadata);
            onSimInvoke(invocationMetadata);
        }

        protected void onSimInvoke(InvocationMetadata invocationMetadata) {
        }

        /**
         * May run more than once for one request, for example after a timeout and then a late
         * callback. The state check below records block time only on the first run.
         */
        @Override
        public final void onFinished() {
            onSimFinished();
            super.onFinished();

            // Block time runs from the first invoke to the first finish. For example, invoked at
            // 1000 ms and finished at 1450 ms records 450.
            if (requestState.compareAndSet(SimQueueRequestState.INVOKED, SimQueueRequestState.FINISHED)) {
                long blockTime = timeProvider.getTimeMillis() - blockStartMillis;
                blockTimeMetricAverager.countValue(blockTime);
            }

            // Counted on each call, not guarded by the state, so the average reflects how many
            // finishes came from timeouts.
            timeoutFatalMetricAverager.countValue(timedOut ? 1.0 : 0.0);
        }

        protected void onSimFinished() {
        }

        /**
         * Final so subclasses cannot skip the forced finish; they hook onSimTimeout instead.
         */
        @Override
        protected final void onTimeout(InvocationMetadata invocationMetadata) {
            visibleOnTimeout(invocationMetadata);
        }

        /**
         * Package-visible so the timeout path can be triggered directly. The flag is set before
         * onFinished so that finish counts as a timeout.
         */
        void visibleOnTimeout(InvocationMetadata invocationMetadata) {
            onSimTimeout(invocationMetadata);
            Log.w(TAG, String.format("Finishing to avoid blocking request queue - requestId #%d",
                    invocationMetadata.queueRequestId()));
            // Must be set before onFinished, which reads it for the fatal-timeout metric.
            timedOut = true;
            onFinished();
        }

        /**
         * Hook for logging only. The request is finished by visibleOnTimeout after this hook
         * returns.
         */
        protected void onSimTimeout(InvocationMetadata invocationMetadata) {
        }
    }
}
