/*
 * Connects the AudioPlayer to the media player's communicator. Outgoing AudioPlayer messages
 * arrive through MessageSenderProxy and wait in a queue, and AudioPlayer state arrives through
 * ContextManagerProxy. A counter token marks each state query, and a stale answer is dropped while
 * events still wait. Applying state posts the device context to the handler and then drains the
 * queue onto the same handler, so the communicator gets the context before the events that depend
 * on it.
 */
package com.amazon.alexamediaplayer.ralph.adapters;

import amazon.speech.synchronizedsimclient.SegmentIdTransform;

import android.os.Handler;

import com.amazon.alexaclientsdk.avscommon.avs.CapabilityTag;
import com.amazon.alexaclientsdk.avscommon.avs.MessageRequest;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ContextManagerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.MessageSenderInterface;
import com.amazon.alexaclientsdk.capabilityagents.audioplayer.AudioPlayer;
import com.amazon.alexamediaplayer.api.Header;
import com.amazon.alexamediaplayer.api.communicator.IAudioPlayerCommunicator;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.RalphAudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.ralph.adapters.audioplayerapi.ContextTransformer1xTo0x;
import com.amazon.alexamediaplayer.ralph.adapters.audioplayerapi.EventTransformer1xTo0x;
import com.amazon.alexamediaplayer.ralph.adapters.audioplayerapi.MessageRequestEvent;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.BuildModelUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

public class RalphSimAdapter {

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(RalphSimAdapter.class);

    /**
     * Token for a query that is not tied to queued events. The counter also starts at zero, so
     * this token matches the counter only before any numbered query has been made.
     */
    private static final int CONTEXT_TOKEN_AD_HOC = 0;

    /**
     * Token of the latest state request. It is incremented before each request, so the first
     * request uses 1, and only a response carrying the current value counts as fresh.
     */
    private final AtomicInteger contextRequestToken = new AtomicInteger();
    /**
     * Messages waiting for a context update. Its monitor guards every enqueue, token check and
     * drain, and it is reentrant, so handleIncomingMessageRequest can reach drainQueuedEvents
     * while it holds the monitor.
     */
    private final Queue<MessageRequest> messageRequestQueue = new ArrayDeque<>();
    private final Gson gson = new GsonBuilder().create();
    private final Handler handler;
    private final RalphPlaybackStateAdapter playbackStateAdapter;
    private final IAudioPlayerCommunicator audioPlayerCommunicator;
    private final AudioPlayer audioPlayer;
    private final EventTransformer1xTo0x eventTransformer;
    private final ContextTransformer1xTo0x contextTransformer;
    /**
     * Supplied by ContextManagerProxy when the AudioPlayer registers as a state provider. It is
     * used both for state queries and as the namespace and name of each context update.
     */
    private CapabilityTag capabilityTag;

    public RalphSimAdapter(
            final Handler handler,
            final IAudioPlayerCommunicator audioPlayerCommunicator,
            final AudioPlayer audioPlayer,
            final MessageSenderProxy messageSenderInterface,
            final ContextManagerProxy contextManagerInterface,
            final RalphPlaybackStateAdapter playbackStateAdapter) {
        this(
                handler,
                audioPlayerCommunicator,
                audioPlayer,
                messageSenderInterface,
                contextManagerInterface,
                playbackStateAdapter,
                new EventTransformer1xTo0x(),
                new ContextTransformer1xTo0x());
    }

    RalphSimAdapter(
            final Handler handler,
            final IAudioPlayerCommunicator audioPlayerCommunicator,
            final AudioPlayer audioPlayer,
            final MessageSenderProxy messageSenderInterface,
            final ContextManagerProxy contextManagerInterface,
            final RalphPlaybackStateAdapter playbackStateAdapter,
            final EventTransformer1xTo0x eventTransformer,
            final ContextTransformer1xTo0x contextTransformer) {
        this.handler = handler;
        this.audioPlayerCommunicator = audioPlayerCommunicator;
        this.audioPlayer = audioPlayer;
        this.eventTransformer = eventTransformer;
        this.contextTransformer = contextTransformer;
        this.playbackStateAdapter = playbackStateAdapter;

        // Each proxy throws IllegalStateException if it is already attached, so a pair of proxies
        // serves one adapter only. Attaching the context proxy may replay a cached tag and query
        // state at once, so the fields above must already be set.
        messageSenderInterface.setRalphSimAdapter(this);
        contextManagerInterface.setRalphSimAdapter(this);
    }

    /**
     * Uses the fixed ad-hoc token and leaves the counter alone. If events are queued and a
     * numbered query has been made, the answer is dropped and the events keep waiting for their
     * own response.
     */
    public void queryAdHocDeviceContextUpdate() {
        LOGGER.d("Querying AudioPlayer for ad-hoc state update");
        audioPlayer.provideState(capabilityTag, CONTEXT_TOKEN_AD_HOC);
    }

    /**
     * Asks for state with a new token right away, so registration is followed by an initial
     * context update.
     */
    private void setCapabilityTag(final CapabilityTag capabilityTag) {
        this.capabilityTag = capabilityTag;
        LOGGER.d("Capability tag set to: %s.%s", capabilityTag.namespace, capabilityTag.name);
        queryStateWithToken();
    }

    /**
     * A message that carries its own context is split. The message without "context" is queued,
     * the original request is closed, and the context's "value" is applied at once under a freshly
     * incremented token, so it normally passes the token check and drains the queue. Any other
     * message is queued as it is, and a state query is issued for it. Unparseable JSON is only
     * logged, and the request is neither queued nor closed.
     */
    private void handleIncomingMessageRequest(final MessageRequest messageRequest) {
        synchronized (messageRequestQueue) {
            try {
                final JsonObject messageJsonObject = gson.fromJson(messageRequest.getJsonContent(), JsonObject.class);
                if (messageJsonObject.has("context")) {
                    final JsonObject contextObject = messageJsonObject.remove("context").getAsJsonObject();
                    LOGGER.i("Enqueueing message from AudioPlayer: [%s], received accompanying context update [%s]", messageJsonObject.toString(), contextObject.toString());

                    messageRequestQueue.add(new MessageRequest(messageJsonObject.toString()));
                    messageRequest.close();
                    updateStateWithToken(contextObject.get("value").toString(), contextRequestToken.incrementAndGet());
                } else {
                    LOGGER.i("Enqueueing message from AudioPlayer: %s", messageRequest.getJsonContent());
                    messageRequestQueue.add(messageRequest);
                    queryStateWithToken();
                }
            } catch (final JsonSyntaxException e) {
                LOGGER.wtf(e, "Could not handle incoming event: %s", messageRequest.getJsonContent());
            }
        }
    }

    private void queryStateWithToken() {
        audioPlayer.provideState(capabilityTag, contextRequestToken.incrementAndGet());
        LOGGER.d("Requested state update with token %d", contextRequestToken.get());
    }

    /**
     * Stale state is dropped only while events are queued. With an empty queue no event depends on
     * it, so it is applied. Example: with the counter at 3 and one event queued, a response with
     * token 2 is dropped and the event waits for token 3. The same response with an empty queue is
     * applied.
     */
    private void updateStateWithToken(final String state, final int token) {
        synchronized (messageRequestQueue) {
            if (contextRequestToken.get() != token) {
                if (!messageRequestQueue.isEmpty()) {
                    LOGGER.d("State provided with outdated token %d and events are queued - dropping state update", token);
                    return;
                } else if (token == CONTEXT_TOKEN_AD_HOC) {
                    LOGGER.v("Received ad-hoc state update");
                }
            }
            updateState(state);
        }
    }

    private void updateState(final String state) {
        try {
            // When isFTV() is true, the payload is given both token keys. Malformed JSON then
            // throws JsonSyntaxException, which skips both the context post and the drain.
            final String finalState = BuildModelUtil.getInstance().isFTV() ? contextTransformer.performSafetyTransformations(state) : state;
            LOGGER.i("Updating device context with state: %s", finalState);

            // Posted before the drain below posts any events, so the handler delivers this context
            // ahead of them.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    audioPlayerCommunicator.addDeviceContext(capabilityTag.namespace, capabilityTag.name, finalState);
                }
            });

            // reportStateChange reaches this point without holding the queue lock;
            // drainQueuedEvents takes the lock itself.
            drainQueuedEvents();
        } catch (final JsonSyntaxException e) {
            LOGGER.wtf(e, "Could not update state with json: %s", state);
        }
    }

    /**
     * If the latest request fails, queued events are sent with the context the communicator
     * already has rather than held. A failure for an older request is ignored because a newer
     * response is still expected.
     */
    private void handleStateUnavailable(final int token) {
        if (contextRequestToken.get() == token) {
            LOGGER.w("State was unavailable for most recent request %d, emitting events with potentially out of date device context", token);
            drainQueuedEvents();
        } else {
            LOGGER.w("State was unavailable for outdated request %d, ignoring...", token);
        }
    }

    /**
     * Empties the queue in FIFO order. Each message is converted, its payload token is used to
     * look up track info, and any segment id found is wrapped into the outgoing header. The send
     * is posted with the retry count the communicator gives for that event name. Every polled
     * request is closed; a JsonSyntaxException during conversion skips only that event.
     */
    private void drainQueuedEvents() {
        synchronized (messageRequestQueue) {
            while (!messageRequestQueue.isEmpty()) {
                final MessageRequest messageRequest = messageRequestQueue.poll();
                try {
                    final MessageRequestEvent audioPlayerEvent = eventTransformer.transformEvent(messageRequest);
                    final RalphAudioPlayerTrackInfo trackInfo = playbackStateAdapter.getTrackInfoForId(audioPlayerEvent.getAudioItemToken());
                    final String segmentId = null != trackInfo ? trackInfo.getSegmentId() : null;

                    LOGGER.i("Draining event queue, emitting: %s, %s, segmentId: %s", audioPlayerEvent.getHeader(), audioPlayerEvent.getPayload(), segmentId);

                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            audioPlayerCommunicator.syncSendEvent(
                                    new Header(
                                            audioPlayerEvent.getHeader().getNamespace(),
                                            audioPlayerEvent.getHeader().getName(),
                                            audioPlayerEvent.getHeader().getPayloadVersion(),
                                            audioPlayerEvent.getHeader().getCorrelationToken(),
                                            null != segmentId ? SegmentIdTransform.wrap(segmentId) : null),
                                    audioPlayerEvent.getPayload(),
                                    audioPlayerCommunicator.getNumRetries(audioPlayerEvent.getHeader().getName()));
                        }
                    });
                } catch (final JsonSyntaxException e) {
                    LOGGER.e(e, "Could not emit event: %s", messageRequest.getJsonContent());
                }

                messageRequest.close();
            }
        }
    }

    /**
     * Stands in for the message sender. Messages sent before an adapter is attached are discarded
     * without notice.
     */
    public static class MessageSenderProxy extends MessageSenderInterface {

        private RalphSimAdapter ralphSimAdapter;

        private void setRalphSimAdapter(final RalphSimAdapter ralphSimAdapter) {
            if (null != this.ralphSimAdapter) {
                throw new IllegalStateException("setRalphSimAdapter should not be called twice!!!");
            }

            this.ralphSimAdapter = ralphSimAdapter;
        }

        @Override
        public void sendMessage(final MessageRequest messageRequest) {
            if (null != ralphSimAdapter) {
                ralphSimAdapter.handleIncomingMessageRequest(messageRequest);
            }
        }
    }

    /**
     * Stands in for the context manager and forwards AudioPlayer state to the adapter. A
     * capability tag that arrives before attach is cached and replayed on attach; every other call
     * made before attach is ignored.
     */
    public static class ContextManagerProxy extends ContextManagerInterface {

        private RalphSimAdapter ralphSimAdapter;

        private CapabilityTag cachedCapabilityTag;

        void setRalphSimAdapter(final RalphSimAdapter ralphSimAdapter) {
            if (null != this.ralphSimAdapter) {
                throw new IllegalStateException("setRalphSimAdapter should not be called twice!!!");
            }

            this.ralphSimAdapter = ralphSimAdapter;
            if (null != cachedCapabilityTag) {
                ralphSimAdapter.setCapabilityTag(cachedCapabilityTag);
            }
        }

        @Override
        public void setStateProvider(final CapabilityTag capabilityTag, final long msgId) {
            if (null != ralphSimAdapter) {
                ralphSimAdapter.setCapabilityTag(capabilityTag);
            } else {
                cachedCapabilityTag = capabilityTag;
            }
        }

        @Override
        public SetStateResult setState(final CapabilityTag capabilityTag, final String state, final StateRefreshPolicy refreshPolicy, final int stateRequestToken) {
            if (null != ralphSimAdapter) {
                ralphSimAdapter.updateStateWithToken(state, stateRequestToken);
            }

            return SetStateResult.SUCCESS;
        }

        @Override
        public void reportStateChange(final CapabilityTag capabilityTag, final String state, final AlexaStateChangeCauseType cause) {
            if (null != ralphSimAdapter) {
                ralphSimAdapter.updateState(state);
            }
        }

        @Override
        public void provideStateResponse(final CapabilityTag capabilityTag, final String state, final int stateRequestToken) {
            if (null != ralphSimAdapter) {
                ralphSimAdapter.updateStateWithToken(state, stateRequestToken);
            }
        }

        @Override
        public void provideStateUnavailableResponse(final CapabilityTag capabilityTag, final int stateRequestToken, final boolean isProvidingRequiredContext) {
            if (null != ralphSimAdapter) {
                ralphSimAdapter.handleStateUnavailable(stateRequestToken);
            }
        }
    }
}
