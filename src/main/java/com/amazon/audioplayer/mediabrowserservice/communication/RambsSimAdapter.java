/*
 * Holds events reported by the audio player and releases them to the synchronized SIM client only
 * after a device context has been posted for them. It also turns failure reports carried in
 * messages into user-perceived-fatal metric entries. An incoming message either carries its own
 * context, which is applied at once under a fresh token, or triggers a state query whose answer
 * must come back through updateStateWithToken with the matching token. Applying a state posts
 * addDeviceContext to the message handler before draining posts one sendEvent per queued event.
 * The event queue is also the lock shared by enqueueing, token checks and draining.
 */
package com.amazon.audioplayer.mediabrowserservice.communication;

import amazon.speech.simclient.Header;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;
import amazon.speech.synchronizedsimclient.SegmentIdTransform;

import android.content.Context;
import android.os.Handler;

import com.amazon.alexa.mediabrowserservice.playbackstate.PlaybackStateRecorder;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.avscommon.avs.CapabilityTag;
import com.amazon.alexaclientsdk.avscommon.avs.MessageRequest;
import com.amazon.alexaclientsdk.capabilityagents.audioplayer.AudioPlayer;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.audioplayer.mediabrowserservice.communication.model.ContextUpdate;
import com.amazon.audioplayer.mediabrowserservice.communication.model.Event;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsInteraction;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;
import com.amazon.userperceivedfatals.client.UserPerceivedFatalsClient;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayDeque;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Adaptor that takes events fired from the AudioPlayer into RAMBS along with their device context payloads.
 *
 * Entry points:
 *   1. Call {@link RambsSimAdapter#handleIncomingMessageRequest} for messages
 *   2. Call {@link RambsSimAdapter#queryAdHocDeviceContextUpdate()} for ad-hoc updates
 *
 * Events from the AudioPlayer are enqueued and device state is queried asynchronously whenever new messages are encountered;
 * each device state query is tagged with a monotonically increasing request token. Updates arrive via
 * {@link RambsSimAdapter#updateStateWithToken}, and once a device state update is accepted all enqueued events
 * are drained into RAMBS by {@link RambsSimAdapter#drainQueuedEvents()}.
 */
public class RambsSimAdapter {
    private static final NiceLogger LOGGER = Logger.forClass(RambsSimAdapter.class);

    private CapabilityTag capabilityTag;

    private final AudioPlayer audioPlayer;
    private final ISynchronizedSimClient syncSimClient;
    private final Handler messageHandler;
    /**
     * Each tokened query and each message carrying its own context increments this counter, so a
     * reply to any earlier request no longer matches. Ad-hoc queries use id 0 and leave it
     * unchanged.
     */
    private final AtomicInteger contextRequestToken;
    /**
     * Events waiting for a device context. Enqueueing, token checks and draining all synchronize
     * on this queue, so a drain cannot interleave with a new enqueue.
     */
    private final Queue<Event> eventQueue;
    // Lazily created when first needed
    private UserPerceivedFatalsClient upfClient;
    private final Gson gson;
    private Context context;
    /**
     * Dialog request id for UPF interactions. Empty means none, which makes failure entries use a
     * CLOUD interaction with an empty id.
     */
    private String eventId;

    private final PlaybackStateRecorder playbackStateRecorder;

    public RambsSimAdapter(
            AudioPlayer audioPlayer,
            ISynchronizedSimClient synchronizedSimClient,
            Handler messageHandler,
            PlaybackStateRecorder playbackStateRecorder,
            Context context) {
        // Uses a token counter starting at zero, an ArrayDeque queue and a default Gson. The UPF
        // client is left null and is created on first use.
        this(
                audioPlayer,
                synchronizedSimClient,
                messageHandler,
                new AtomicInteger(),
                new ArrayDeque<>(),
                new GsonBuilder().create(),
                playbackStateRecorder,
                context,
                null);
    }

    // Constructor with injectable dependencies
    RambsSimAdapter(
            AudioPlayer audioPlayer,
            ISynchronizedSimClient synchronizedSimClient,
            Handler messageHandler,
            AtomicInteger contextRequestToken,
            Queue<Event> eventQueue,
            Gson gson,
            PlaybackStateRecorder playbackStateRecorder,
            Context context,
            UserPerceivedFatalsClient upfClient) {
        this.audioPlayer = audioPlayer;
        this.syncSimClient = synchronizedSimClient;
        this.messageHandler = messageHandler;
        this.contextRequestToken = contextRequestToken;
        this.eventQueue = eventQueue;
        this.gson = gson;
        this.playbackStateRecorder = playbackStateRecorder;
        this.context = context;
        this.upfClient = upfClient;
        // Starting empty means setUpfInteractionIdOwner registers nothing until setEventId stores
        // a CSM-prefixed id.
        this.eventId = "";
    }

    /**
     * Queries the AudioPlayer for device context.
     */
    public void queryAdHocDeviceContextUpdate() {
        LOGGER.d("Querying AudioPlayer for ad-hoc state update");
        // Asks with id 0 and does not advance the token. The reply, arriving through
        // updateStateWithToken, is accepted while no events are queued, or if no tokened request
        // has been made yet.
        audioPlayer.provideState(capabilityTag, 0);
    }

    void setCapabilityTag(final CapabilityTag capabilityTag) {
        // This form always queries afterwards, so events queued while no tag was known get a
        // context request now.
        setCapabilityTag(capabilityTag, true);
    }

    void setCapabilityTag(final CapabilityTag capabilityTag, boolean queryState) {
        this.capabilityTag = capabilityTag;
        if (queryState) {
            queryStateWithToken();
        }
    }

    void updateState(final String state) {
        // Without a tag no header can be built, so the state is dropped and queued events stay
        // queued until a later update succeeds.
        if (capabilityTag == null) {
            LOGGER.w("Tried to emit device context update, but no capability tag has been provided yet."
                    + "Dropping state update [%s]", state);
            return;
        }
        LOGGER.i("Updating device context with state: [%s]", state);

        final Header header = new Header(capabilityTag.namespace, capabilityTag.name);
        // The context is posted before drainQueuedEvents posts the events, so the handler runs the
        // context task ahead of the sends for the events it accompanies.
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                syncSimClient.addDeviceContext(header, state, true);
            }
        });

        // After providing the device context, emit the queued events
        drainQueuedEvents();
    }

    void updateStateWithToken(String state, int contextId) {
        // A state update carrying an outdated token is dropped while events are still waiting in the queue;
        // otherwise it is applied and the queue is drained.
        synchronized (eventQueue) {
            // Example: after two queries the token is 2. A late reply with id 1 is dropped if an
            // event is still queued, but applied if the queue is empty, since nothing is waiting
            // on a fresher context.
            if (contextRequestToken.get() != contextId) {
                if (!eventQueue.isEmpty()) {
                    LOGGER.i("Dropping state update [%s] because provided token %d is outdated"
                            + " (current request token is %d) and message queue is not empty",
                            state, contextId, contextRequestToken.get());
                    return;
                } else if (contextId == 0) {
                    LOGGER.i("Received ad-hoc state update.");
                }
            }
            // Reached for a matching token, or for any token when the queue is empty. updateState
            // drains under the same monitor, which works because Java monitors are reentrant.
            updateState(state);
        }
    }

    void handleStateUnavailable(int contextId) {
        // Only the most recent request may release events without a context. A stale id leaves
        // them queued for the current reply.
        if (contextRequestToken.get() == contextId) {
            // Emit the queued events without a fresh device context
            LOGGER.w("State was unavailable for most recent request %d, "
                    + "emitting events with potentially out of date device context", contextId);
            drainQueuedEvents();
        } else {
            LOGGER.w("State was unavailable for outdated request %d, ignoring...", contextId);
        }
    }

    void initializeUPFClient() {
        try {
            this.upfClient = new UserPerceivedFatalsClient(context);
        } catch (Exception e) {
            this.upfClient = null;
            LOGGER.e("Could not initialize UPF Client");
        }
    }

    /**
     * Creates the client on demand. If creation fails or no id is stored, nothing is registered.
     */
    public void setUpfInteractionIdOwner() {
        if (this.upfClient == null) {
            initializeUPFClient();
        }

        if (this.upfClient != null && !eventId.isEmpty()) {
            this.upfClient.setInteractionIdOwnerComponent(eventId, ImmutableList.of("AudioPlayer"));
        }
    }

    public void setEventId(String id) {
        // Ids not starting with CSM are stored as empty, so only those ids become interaction ids.
        // The argument must be non-null.
        this.eventId = !id.startsWith("CSM") ? "" : id;
    }

    void handleUPFEvent(JsonObject object) {
        // Missing isUnrecoverable or isEnvironmental fields are treated as false.
        JsonObject upfEvent = gson.fromJson(object.getAsJsonObject("UPFEvent"), JsonObject.class);
        JsonObject header = gson.fromJson(upfEvent.get("header"), JsonObject.class);
        String upfType = gson.fromJson(upfEvent.get("description"), String.class);
        // Boolean.TRUE.equals maps a missing or JSON-null field, which Gson returns as null, to
        // false.
        boolean unrecoverable = Boolean.TRUE.equals(gson.fromJson(upfEvent.get("isUnrecoverable"), Boolean.class));
        boolean environmental = Boolean.TRUE.equals(gson.fromJson(upfEvent.get("isEnvironmental"), Boolean.class));
        String dialogRequestId = this.eventId;

        if (this.upfClient == null) {
            // The client is created before the localOperationFailed check, so even skipped reports
            // can trigger its creation.
            initializeUPFClient();
        }

        // LocalOperationFailed errors are not reported
        if ("localOperationFailed".equals(upfType)) {
                return;
        }

        if (this.upfClient != null) {
            try {
                // Construct Interaction
                UserPerceivedFatalsInteraction interaction;
                // With no stored id the entry is filed as a CLOUD interaction with an empty id;
                // otherwise it is a VOICE interaction keyed by the stored id.
                if (dialogRequestId.isEmpty()) {
                    interaction = new
                            UserPerceivedFatalsInteraction(
                            UserPerceivedFatalsInteraction.InteractionType.CLOUD, "");
                } else {
                    interaction = new
                            UserPerceivedFatalsInteraction(
                            UserPerceivedFatalsInteraction.InteractionType.VOICE, dialogRequestId);
                }
                // Construct Component
                String component;
                // Example: unrecoverable true with environmental false gives AudioPlayer; both
                // false gives AudioPlayer_Raw. Environmental alone also gives AudioPlayer_Raw.
                if (unrecoverable && environmental) {
                    component = "AudioPlayer_Environmental";
                } else if (unrecoverable) {
                    component = "AudioPlayer";
                } else {
                    component = "AudioPlayer_Raw";
                }
                // Construct MetricType
                UserPerceivedFatalsMetricEntry.MetricType metricType =
                        UserPerceivedFatalsMetricEntry.MetricType.FATAL;
                // A play success overrides the component to AudioPlayer and clears eventId. Later
                // failures are then filed as CLOUD until a new id is set.
                if ("playSuccess".equals(upfType) ||
                        "FSM_playSuccess".equals(upfType)) {
                    metricType = UserPerceivedFatalsMetricEntry.MetricType.SUCCESS;
                    this.setEventId("");
                    component = "AudioPlayer";
                }
                // Construct UserPerceivedFatalsMetricEntry
                UserPerceivedFatalsMetricEntry upfEntry = new UserPerceivedFatalsMetricEntry(
                        metricType,
                        interaction,
                        component,
                        upfType,
                        new Date()
                );
                // An exception while building or submitting the entry is logged here and not
                // rethrown to the message path.
                this.upfClient.submitEntry(upfEntry);
            } catch (Exception e) {
                LOGGER.e("Could not submit UPF, UserPerceivedFatalsClient error");
            }
        } else {
            LOGGER.e("Null UserPerceivedFatalsClient, could not submit UPF = %s", upfType);
        }
    }

    void handleIncomingMessageRequest(final MessageRequest messageRequest) {
        synchronized (eventQueue) {
            try {
                // Parsing happens inside the queue lock, so token increments and enqueueing stay
                // consistent with state replies arriving on other threads.
                JsonObject jsonObject = gson.fromJson(messageRequest.getJsonContent(), JsonObject.class);
                Event event = gson.fromJson(jsonObject.getAsJsonObject("event"), Event.class);

                // AudioPlayer has provided device context along with the event
                if (jsonObject.has("context")) {
                    // Removing the context leaves only the event in the logged object. The
                    // context's payload becomes the state string.
                    JsonObject contextUpdate = jsonObject.remove("context").getAsJsonObject();
                    ContextUpdate deviceContext = gson.fromJson(contextUpdate, ContextUpdate.class);

                    LOGGER.i("Enqueueing event from AudioPlayer: [%s], received accompanying context update: [%s]", jsonObject.toString(), contextUpdate.toString());
                    eventQueue.add(event);
                    // The new token matches itself, so the update below is applied at once. It
                    // drains this event with any earlier ones and makes older outstanding replies
                    // stale.
                    int token = contextRequestToken.incrementAndGet();
                    updateStateWithToken(deviceContext.getPayload().toString(), token);
                } else {
                    LOGGER.i("Enqueueing message from AudioPlayer: [%s]", messageRequest.getJsonContent());
                    // A message with neither an event nor a UPFEvent is turned into a
                    // JsonSyntaxException, so it is logged by the same catch as malformed JSON.
                    if (event != null) {
                        eventQueue.add(event);
                        // Query for device context to accompany the event
                        queryStateWithToken();
                    } else {
                        if (jsonObject.has("UPFEvent")) {
                            handleUPFEvent(jsonObject);
                        } else {
                            throw new JsonSyntaxException("got null event");
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                // Catch syntax exceptions to recover from malformed messages
                LOGGER.wtf("RambsSimAdapter could not handle emitting event from AudioPlayer - dropping event...");
                LOGGER.e("Provided message request may be incorrectly formatted: [%s]. Failed with message: %s",
                        messageRequest.getJsonContent(), e);
            } finally {
                // The request is closed on every path, including parse failures and UPF handling.
                messageRequest.close();
            }
        }
    }

    void queryStateWithToken() {
        if (capabilityTag == null) {
            LOGGER.w("Queried for AudioPlayer update, but capability tag is null. Dropping query...");
            return;
        }
        // Each query advances the token, so while events wait only the reply to the last query can
        // release them.
        audioPlayer.provideState(capabilityTag, contextRequestToken.incrementAndGet());
        LOGGER.d("Requested state update with token %d", contextRequestToken.get());
    }

    void drainQueuedEvents() {
        // Synchronizing here prevents more events from being queued while its draining
        synchronized (eventQueue) {
            while (!eventQueue.isEmpty()) {
                final Event event = eventQueue.poll();
                // Header, payload, segment id and retry count are computed on the draining thread.
                // The posted task only captures final values.
                final Header simHeader = event.getHeader().toSimHeader();
                final String payload = event.getPayload().toString();
                String trackToken = event.getTrackToken();
                // An event without a track token is sent with no segment id and skips the recorder
                // lookup.
                final String segmentId = trackToken != null ?
                        playbackStateRecorder.lookupSegmentId(trackToken) :
                        null;

                // PlaybackNearlyFinished events are sent with retries
                final int numRetries =
                        event.getHeader().getName().equals("PlaybackNearlyFinished") ? 3 : 0;

                LOGGER.i("Draining event queue, emitting: %s, %s with %d retries", event.getHeader(), event.getPayload(), numRetries);

                // sendEvent() runs on the message handler rather than the calling thread
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        syncSimClient.sendEvent(
                                // No segment ID is passed when none is known for the track
                                segmentId != null ?
                                        SegmentIdTransform.wrap(segmentId) :
                                        null,
                                simHeader,
                                payload,
                                null,
                                true,
                                true,
                                numRetries);
                    }
                });
            }
        }
    }
}
