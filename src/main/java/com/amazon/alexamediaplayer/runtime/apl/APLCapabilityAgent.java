/*
 * Receives APL directives and forwards them to the now-playing display through an IGUIDataSender.
 * Until CanHandleAPLDocumentEvent reports the display ready and a SetDocument has been sent,
 * directives wait in a deque. A Show directive launches the now-playing activity and, when no
 * matching document is known, requests one with a GetDocument event; that request waits until a
 * PlayerStateChangedEvent reports state 3 or 6. A SetDocument sends the document and data and
 * records its presentation token. ExecuteCommands, SendIndexListData and UpdateIndexListData pass
 * only while their token matches; otherwise the queue is reset around them. recordDirectiveMetrics
 * separately records time-sequence entries and metrics, and the SetDocument sequence id it stores
 * is attached to the document sent later.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import amazon.speech.model.Directive;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazon.alexamediaplayer.runtime.GetDocumentEventCommunicator;
import com.amazon.alexamediaplayer.runtime.events.CanHandleAPLDocumentEvent;
import com.amazon.alexamediaplayer.runtime.events.CurrentTrackInfoChangedEvent;
import com.amazon.alexamediaplayer.runtime.events.SetShowDocumentSequenceIdEvent;
import com.amazon.alexamediaplayer.runtime.guidata.APLGUIData;
import com.amazon.alexamediaplayer.runtime.guidata.APLSetDocGUIData;
import com.amazon.alexamediaplayer.runtime.guidata.EventBusGUIDataSender;
import com.amazon.alexamediaplayer.runtime.guidata.IGUIDataSender;
import com.amazon.alexamediaplayer.runtime.metrics.NPSMetricReporter;
import com.amazon.alexamediaplayer.runtime.metrics.VUPLMinervaMetricReporter;
import com.amazon.alexamediaplayer.runtime.metrics.VisualMetricsRecorderUtil;
import com.amazon.alexamediaplayer.runtime.nowplaying.NowPlayingLauncher;
import com.amazon.alexamediaplayer.runtime.util.AMPRExecuter;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.APLDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.ExecuteCommandsDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.SendIndexListDataDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.SetDocumentDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.ShowDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.UpdateIndexListDataDirective;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.event.PlayerStateChangedEvent;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class APLCapabilityAgent {
    private static final NiceLogger LOGGER = Logger.forClass(APLCapabilityAgent.class);
    static final String DIRECTIVE_NAME_SETDOUCMENT = "SetDocument";
    static final String DIRECTIVE_NAME_EXECUTECOMMMANDS = "ExecuteCommands";
    static final String DIRECTIVE_NAME_SENDINDEXLISTDATA = "SendIndexListData";
    static final String DIRECTIVE_NAME_UPDATEINDEXLISTDATA = "UpdateIndexListData";
    static final String DIRECTIVE_NAME_SHOW = "Show";
    /**
     * Intent extra key that the SetDocument metrics task reads to get the event id.
     */
    public static final String EVENT_ID = "event_id";

    // TimeSequenceBuilder related constants
    static final String TSB_ACTOR_NAME = "AMP.APLCapabilityAgent";
    /**
     * Entry name used for every recorded directive, not only for SetDocument.
     */
    static final String TSB_INSTANCE_DOCUMENT_RECEIVED = "APLDocumentReceived";

    static final String TSB_METADATA_KEY_NAME = "name";
    static final String TSB_METADATA_KEY_NAMESPACE = "namespace";
    /**
     * Added only for SetDocument entries, with one of the five values below chosen by
     * getRequestTypeFromSequenceId.
     */
    static final String TSB_METADATA_KEY_REQUEST_TYPE = "RequestType";

    static final String TSB_METADATA_KEY_REQUEST_TYPE_VALUE_TOUCH = "touch";
    static final String TSB_METADATA_KEY_REQUEST_TYPE_VALUE_SPOTIFY = "spotify";
    static final String TSB_METADATA_KEY_REQUEST_TYPE_VALUE_AUTONEXT = "autoNext";
    static final String TSB_METADATA_KEY_REQUEST_TYPE_VALUE_VOICE = "voice";
    static final String TSB_METADATA_KEY_REQUEST_TYPE_VALUE_UNKNOWN = "unknown";

    /**
     * Set together with requiredSetDocumentPresSession when a Show finds no document while
     * playback is unavailable; cleared by every sendGetDocumentEvent.
     */
    private boolean pendingSendGetDocumentEvent;
    private boolean isPlaybackAvailable;
    private final IGUIDataSender guiDataSender;
    /**
     * Session to request once playback becomes available; a later deferred Show overwrites it, so
     * only the latest is requested.
     */
    private PresentationSession requiredSetDocumentPresSession;
    private final NowPlayingLauncher nowPlayingLauncher;
    /**
     * handleSetDocument keeps at most one SetDocument here, at the head; UI-updating directives
     * are appended behind it in arrival order.
     */
    private Deque<Directive> APLDirectiveQueue;
    /**
     * Created on the first GetDocument request and reused afterwards with each new presentation
     * session.
     */
    private GetDocumentEventCommunicator getDocumentEventCommunicator;
    /**
     * Becomes true on CanHandleAPLDocumentEvent; only setCanHandleAplDirectives sets it back to
     * false.
     */
    private boolean canHandleAplDirectives;
    private final Handler handler;
    private final TimeSequenceBuilderClient timeSequenceBuilderClient;
    private final ISynchronizedSimClient synchronizedSimClient;
    /**
     * True once a SetDocument has been sent to the display; a token mismatch clears it, so
     * UI-updating directives queue again until the next SetDocument.
     */
    private boolean isSetDocumentReady;
    /**
     * Assigned only by the public constructor; passed to VisualMetricsRecorderUtil when
     * SetDocument metrics are recorded.
     */
    protected Context context;
    /**
     * Session of the latest accepted SetDocument, stored even while it is only queued;
     * documentExists compares Show sessions against it once the display is ready.
     */
    private PresentationSession presentationSession;
    /**
     * Written by recordMetrics and attached to the APLSetDocGUIData and the time-sequence
     * association for the SetDocument.
     */
    private String setDocSequenceId;
    private final NPSMetricReporter npsMetricReporter;
    private final EventBus eventBus;
    /**
     * Token of the last SetDocument actually sent; isValidPresentationToken compares UI-updating
     * directives against it.
     */
    private String presentationToken;

    /**
     * Takes every collaborator directly and leaves context unset; the queue starts empty and all
     * readiness flags start false.
     */
    APLCapabilityAgent(final NowPlayingLauncher nowPlayingLauncher,
                       final ISynchronizedSimClient synchronizedSimClient,
                       final TimeSequenceBuilderClient timeSequenceBuilderClient,
                       final IGUIDataSender guiDataSender,
                       final NPSMetricReporter NPSMetricReporter,
                       final EventBus eventBus) {
        this.APLDirectiveQueue = new ConcurrentLinkedDeque<>();
        this.canHandleAplDirectives = false;
        this.pendingSendGetDocumentEvent = false;
        this.isPlaybackAvailable = false;

        this.nowPlayingLauncher = nowPlayingLauncher;
        this.guiDataSender = guiDataSender;
        this.timeSequenceBuilderClient = timeSequenceBuilderClient;
        this.synchronizedSimClient = synchronizedSimClient;
        this.npsMetricReporter = NPSMetricReporter;
        this.eventBus = eventBus;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds the default collaborators, initialises the metric reporter and keeps the context for
     * SetDocument metrics.
     */
    public APLCapabilityAgent(final Context context,
                              final NowPlayingLauncher launcher,
                              final ISynchronizedSimClient synchronizedSimClient) {
        this(launcher,
                synchronizedSimClient,
                new TimeSequenceBuilderClient(context),
                new EventBusGUIDataSender(),
                NPSMetricReporter.getNPSMetricReporterInstance(context),
                EventBus.getDefault());

        VUPLMinervaMetricReporter.init(context);
        this.context = context;
    }

    /**
     * Dispatches by directive type; directives of any other type are ignored without a log.
     */
    public synchronized void processAPLDirectives(final Directive directive, Intent intent) {
        LOGGER.i("Processing an APL Directive");

        if (directive instanceof ShowDirective) {
            PresentationSession presentationSession = ((ShowDirective) directive).getPresentationSession();
            // The launcher gets the session id and is started on every Show, whether or not a
            // document already exists.
            this.nowPlayingLauncher.setPresentationSessionId(presentationSession.getPresentationSessionId());
            this.nowPlayingLauncher.startNowPlayingActivity();

            if (!documentExists(presentationSession)) {
                LOGGER.i("Document not found");

                // Without playback the request is deferred; onPlayerStateChangedEvent sends it
                // once a state 3 or 6 arrives.
                if (this.isPlaybackAvailable) {
                    LOGGER.i("Playback available, sending GetDocumentEvent");
                    sendGetDocumentEvent(presentationSession);
                } else {
                    LOGGER.i("Playback not available, waiting for Playback to start");
                    this.pendingSendGetDocumentEvent = true;
                    this.requiredSetDocumentPresSession = presentationSession;
                }
            }
        } else if (directive instanceof SetDocumentDirective) {
            handleSetDocument((SetDocumentDirective) directive, intent);
        } else if (directive instanceof ExecuteCommandsDirective
                || directive instanceof SendIndexListDataDirective
                || directive instanceof UpdateIndexListDataDirective) {
            handleUiUpdatingDirectives((APLDirective) directive);
        }
    }

    public void recordDirectiveMetrics(Directive directive, String sequenceId, Intent intent) {
        recordMetrics(directive, sequenceId, intent);
    }

    /**
     * Records a time-sequence entry for every non-null directive, then adds Show- or
     * SetDocument-specific work; other types get only the entry.
     */
    void recordMetrics(Directive directive, final String sequenceId, Intent intent) {
        if (directive == null) {
            return;
        }
        recordTimeSequenceBuilderEntryForDirectiveReceiving(directive, sequenceId);
        if (directive instanceof ShowDirective) {
            LOGGER.d("recordDirectiveMetrics show [%s]", sequenceId);
            try {
                eventBus.post(new SetShowDocumentSequenceIdEvent(sequenceId));
            } catch (Exception e) {
                LOGGER.e("failed to post event" + e);
            }
        } else if (directive instanceof SetDocumentDirective) {
            LOGGER.d("recordDirectiveMetrics setDocument [%s]", sequenceId);
            // Stored synchronously, before the background task, so a SetDocument handled after
            // this call carries the id in the APLSetDocGUIData it sends.
            this.setDocSequenceId = sequenceId;
            // Metric setup runs on the shared executer; the intent extra is read inside the task,
            // and the lambda returns true so it is submitted as a Callable.
            AMPRExecuter.getExecuterInstance().submit(() -> {
                SetDocumentDirective directive1 = (SetDocumentDirective) directive;
                VUPLMinervaMetricReporter.initSetDocumentDirectiveMetrics(directive1, sequenceId);
                recordSetDocumentMetrics(directive1, intent.getStringExtra(EVENT_ID), intent);
                return true;
            });
        }
    }

    String getSetDocSequenceId() {
        return this.setDocSequenceId;
    }

    /*
        When the SetDocument directive carries an event id, records the setDocumentReceived counter and
        associates the presentation session with the SetDocument sequence id.
     */
    private void recordSetDocumentMetrics(SetDocumentDirective directive, final String eventId, Intent intent) {
        LOGGER.d("recordSetDocumentMetrics for eventId [%s]", eventId);
        PresentationSession presentationSession = directive.getPresentationSession();
        if (eventId != null) {
            LOGGER.i("setDocEventId: %s", eventId);
            if (!TextUtils.isEmpty(eventId)) {
                this.npsMetricReporter.recordCounterMetric("setDocumentReceived", presentationSession.getPresentationSessionId());
                this.timeSequenceBuilderClient.createAssociation(presentationSession.getPresentationSessionId(), this.setDocSequenceId);
            }
        }
        // Runs whether or not an event id was present.
        VisualMetricsRecorderUtil.initSetDocumentDirectiveMetrics(intent, directive, this.context);
    }

    private void recordTimeSequenceBuilderEntryForDirectiveReceiving(final Directive directive, final String sequenceId) {
        if (directive == null) {
            // Missing directive
            return;
        }

        // An empty sequence id skips the entry entirely, including the RequestType metadata.
        if (!sequenceId.isEmpty()) {
            LOGGER.i("Recording TSB entry: APL Document received [name= %s, sequenceId = %s]", directive.getName(), sequenceId);
            final TimeSequenceInstanceEntry.Builder builder = new TimeSequenceInstanceEntry.Builder();
            builder.segmentId(sequenceId)
                    .actor(TSB_ACTOR_NAME)
                    .name(TSB_INSTANCE_DOCUMENT_RECEIVED)
                    .withMetadata(TSB_METADATA_KEY_NAMESPACE, directive.getNamespace())
                    .withMetadata(TSB_METADATA_KEY_NAME, directive.getName());
            if (directive instanceof SetDocumentDirective) {
                builder.withMetadata(TSB_METADATA_KEY_REQUEST_TYPE, getRequestTypeFromSequenceId(sequenceId, ((SetDocumentDirective) directive).getPresentationSession().getPresentationSessionId()));
            }
            this.timeSequenceBuilderClient.submitEntry(builder.build());
        }
    }

    /**
     * Checks run in order and the first match wins; the presentation session id test comes before
     * any sequence id test. For example, "CSM…CommandIssued" gives touch, "CSM…segmentId" gives
     * autoNext, "CSM" alone gives voice, and an id without "CSM" gives unknown.
     */
    String getRequestTypeFromSequenceId(final String gSequenceId, final String presentationSessionId) {
        if (presentationSessionId.indexOf("spotify") != -1) {
            return TSB_METADATA_KEY_REQUEST_TYPE_VALUE_SPOTIFY;
        }
        if (gSequenceId.indexOf("CommandIssued") != -1 && gSequenceId.indexOf("CSM") != -1) {
            return TSB_METADATA_KEY_REQUEST_TYPE_VALUE_TOUCH;
        }
        if (gSequenceId.indexOf("segmentId") != -1 && gSequenceId.indexOf("CSM") != -1) {
            return TSB_METADATA_KEY_REQUEST_TYPE_VALUE_AUTONEXT;
        }
        if (gSequenceId.indexOf("CSM") != -1) {
            return TSB_METADATA_KEY_REQUEST_TYPE_VALUE_VOICE;
        }
        return TSB_METADATA_KEY_REQUEST_TYPE_VALUE_UNKNOWN;
    }

    /**
     * Marks the display ready and drains the queue; a queued SetDocument at the head is sent
     * before any UI-updating directive.
     */
    @Subscribe
    public void canHandleAplDoc(CanHandleAPLDocumentEvent event) {
        canHandleAplDirectives = true;
        LOGGER.i("APL activity layer now ready to handle APL directives");
        processAPLDirectiveQueue();
    }

    /**
     * As a sticky subscriber it also receives the last posted player state on registration. Any
     * state other than 3 or 6 makes playback unavailable, and a deferred GetDocument request is
     * sent as soon as one of those two states arrives.
     */
    @Subscribe(sticky = true)
    public void onPlayerStateChangedEvent(PlayerStateChangedEvent event) {
        LOGGER.i("onPlayerStateChangedEvent");
        this.isPlaybackAvailable = event.getPlayerState() == 6 || event.getPlayerState() == 3;

        LOGGER.i("isPlaybackAvailable : " + this.isPlaybackAvailable);
        LOGGER.i("pendingSendGetDocumentEvent : " + this.pendingSendGetDocumentEvent);

        if (this.pendingSendGetDocumentEvent && this.isPlaybackAvailable) {
            sendGetDocumentEvent(this.requiredSetDocumentPresSession);
        }
    }

    /**
     * Failures to post are logged and not rethrown.
     */
    public void updateCurrentTrackInfo(String audioItemId, String presentationSessionId) {
        LOGGER.i("Current track info changed [presentationSessionId: %s, audioItemId: %s]", presentationSessionId, audioItemId);
        try {
            eventBus.post(new CurrentTrackInfoChangedEvent(audioItemId, presentationSessionId));
        } catch (Exception e) {
            LOGGER.e(e, "Failed to post CurrentTrackInfoChangedEvent");
        }
    }

    /**
     * Runs one pass over the queue. A head SetDocument goes to handleSetDocument, which, once the
     * display is ready, sends it and calls back here for the rest. Otherwise UI-updating
     * directives are drained only after a SetDocument has been sent.
     */
    private synchronized void processAPLDirectiveQueue() {
        Directive peekedAplDirective = APLDirectiveQueue.peekFirst();
        if (peekedAplDirective == null) {
            LOGGER.i("There are no directive on queue, returning...");
            return;
        }

        if (peekedAplDirective instanceof SetDocumentDirective) {
            LOGGER.i("Processing SetDocument directive that was on the queue.");
            Directive aplSetDocument = APLDirectiveQueue.pollFirst();
            if (aplSetDocument != null) {
                // If the display is still not ready, handleSetDocument puts this directive back at
                // the head.
                handleSetDocument((SetDocumentDirective) aplSetDocument);
            }
        } else if (isSetDocumentReady) {
            LOGGER.d("Process updating directive that was on the queue");
            // Cap at 20 directives per pass
            int i = 0;
            Directive dequeuedDirective;
            // The count and readiness are checked before poll, so directives past the cap, or left
            // behind a token mismatch, stay queued until the next pass.
            while (isSetDocumentReady && i < 20 && (dequeuedDirective = APLDirectiveQueue.poll()) != null) {
                // A token mismatch inside this call clears the queue and resets
                // isSetDocumentReady, which ends the loop.
                handleUiUpdatingDirectives((APLDirective) dequeuedDirective);
                i++;
            }
        } else {
            LOGGER.d("The APL activity is ready but we haven't handled the set document, so ignore the queue for now");
        }
    }


    /**
     * Used when draining the queue, so no intent is passed.
     */
    void handleSetDocument(SetDocumentDirective setDocumentDirective) {
        handleSetDocument(setDocumentDirective, null);
    }

    /**
     * Validates the directive, requests a full document when one is missing, then either queues
     * the directive or sends it and drains any waiting UI-updating directives.
     */
    void handleSetDocument(SetDocumentDirective setDocumentDirective, Intent intent) {
        LOGGER.i("handleSetDocument");
        PresentationSession presentationSession = setDocumentDirective.getPresentationSession();
        String presentationToken = setDocumentDirective.getPresentationToken();

        // A null session or token drops the directive without any GetDocument request.
        if (!hasRequiredPresentationInfo(presentationSession, presentationToken)) {
            return;
        }

        // The directive is dropped without updating the stored session or resetting the retry
        // count.
        if (isDocumentOrDataEmpty(setDocumentDirective)) {
            LOGGER.w("SetDocumentDirective's document and/or data was null, sending GetDocument event");
            sendGetDocumentEvent(presentationSession);
            return;
        }

        // The retry count is reset only once a SetDocument carries both document and data.
        GetDocumentEventCommunicator.resetNumberOfRetryOperations();

        this.presentationSession = presentationSession;
        if (!canHandleAplDirectives) {
            LOGGER.i("Adding Set document directive to APL queue");
            // Goes to the front so that processAPLDirectiveQueue sees it first and documentExists
            // can match it while the activity is not yet ready; UI-updating directives are
            // appended behind it. An older queued SetDocument at the front is replaced.
            if (APLDirectiveQueue.peekFirst() instanceof SetDocumentDirective) {
                APLDirectiveQueue.pollFirst();
            }
            APLDirectiveQueue.addFirst(setDocumentDirective);
            return;
        }

        // Set before the send so the queue pass below forwards the waiting UI-updating directives.
        isSetDocumentReady = true;
        LOGGER.i("Sending APL document and data source");
        this.guiDataSender.send(new APLSetDocGUIData(presentationSession, presentationToken, setDocumentDirective.getDocument(), setDocumentDirective.getDataSources(), this.setDocSequenceId));
        // Recorded after the send; every later UI-updating directive is checked against this
        // token.
        this.presentationToken = presentationToken;
        LOGGER.i("setting presentationToken=" + this.presentationToken);
        // For example, an ExecuteCommands that arrived before the document was sent is forwarded
        // right after it, provided its token matches.
        if (APLDirectiveQueue.size() > 0) {
            processAPLDirectiveQueue();
        }
    }

    /**
     * Once the display is ready, it compares against the last accepted SetDocument session; before
     * that, only a SetDocument at the queue head counts. A null session returns false.
     */
    public synchronized boolean documentExists(PresentationSession incomingPresentationSession) {
        if (incomingPresentationSession == null) {
            LOGGER.wtf("Presentation session null, this should never happen");
            return false;
        }

        if (this.canHandleAplDirectives) {
            if (incomingPresentationSession.equals(this.presentationSession)) {
                LOGGER.i("Presentation session from Show document matches current presentation session");
                return true;
            } else {
                LOGGER.d("Presentation session from Show document doesn't match current presentation session");
                return false;
            }
        } else {
            Directive firstDirective = this.APLDirectiveQueue.peek();
            if (!(firstDirective instanceof SetDocumentDirective)) {
                return false;
            }
            return incomingPresentationSession.equals(((SetDocumentDirective) firstDirective).getPresentationSession());
        }
    }

    /**
     * Queues the directive until the display is ready and a SetDocument has been sent, then
     * forwards it by type when its token matches the stored one.
     */
    void handleUiUpdatingDirectives(APLDirective aplDirective) {
        if (!this.canHandleAplDirectives || !this.isSetDocumentReady) {
            LOGGER.i("Not ready to pass directive to activity, adding directive: " + aplDirective.getName() + " to APL queue");
            APLDirectiveQueue.addLast(aplDirective);
            return;
        }

        // For example, if the stored token is "A" and an ExecuteCommands arrives with "B", the
        // queue becomes just that directive and readiness drops. A later SetDocument with token
        // "B" sends the document, then the queue pass forwards it.
        if (!isValidPresentationToken(aplDirective)) {
            LOGGER.i("Directive: " + aplDirective.getName() + " has a new presentation token, clear APL queue and add it to queue");
            this.isSetDocumentReady = false;
            this.APLDirectiveQueue.clear();
            this.APLDirectiveQueue.add(aplDirective);
            return;
        } else {
            if (aplDirective instanceof ExecuteCommandsDirective) {
                sendExecuteCommand((ExecuteCommandsDirective) aplDirective);
            } else if (aplDirective instanceof SendIndexListDataDirective) {
                sendSendIndexListData((SendIndexListDataDirective) aplDirective);
            } else if (aplDirective instanceof UpdateIndexListDataDirective) {
                sendUpdateIndexListData((UpdateIndexListDataDirective) aplDirective);
            } else {
                LOGGER.w("Unknown UI Updating directive: " + aplDirective.getName() + ", ignoring");
            }
        }
    }

    /**
     * Wraps the session's string form, the token and the commands' string form into a Bundle under
     * the APLConstants keys.
     */
    void sendExecuteCommand(ExecuteCommandsDirective executeCommandsDirective) {
        String executeCmdPayload = executeCommandsDirective.getCommands().toString();
        String curPresentationToken = executeCommandsDirective.getPresentationToken();

        final Bundle bundle = new Bundle();
        bundle.putString(APLConstants.PRESENTATION_SESSION_KEY, executeCommandsDirective.getPresentationSession().toString());
        bundle.putString(APLConstants.PRESENTATION_TOKEN_KEY, curPresentationToken);
        bundle.putString("APLCommand", executeCmdPayload);

        LOGGER.d("Sending ExecuteCommand: " + executeCmdPayload);
        this.guiDataSender.send(new APLGUIData(APLConstants.EXECUTE_COMMAND_DIRECTIVE, bundle));
    }

    /**
     * The literal keys equal PRESENTATION_SESSION_KEY, PRESENTATION_TOKEN_KEY and
     * SEND_LIST_DATA_KEY in APLConstants, so they must change together.
     */
    void sendSendIndexListData(SendIndexListDataDirective sendIndexListDataDirective) {
        String sendIndexListDataPayload = sendIndexListDataDirective.getPayload();
        String curPresentationToken = sendIndexListDataDirective.getPresentationToken();

        final Bundle bundle = new Bundle();
        bundle.putString("presentationSession", sendIndexListDataDirective.getPresentationSession().toString());
        bundle.putString("presentationToken", curPresentationToken);
        bundle.putString("sendIndexListDataPayload", sendIndexListDataPayload);

        LOGGER.d("Sending SendIndexListData: " + sendIndexListDataPayload);

        this.guiDataSender.send(new APLGUIData(APLConstants.SEND_LIST_DATA_DIRECTIVE, bundle));
    }

    /**
     * The literal keys equal PRESENTATION_SESSION_KEY, PRESENTATION_TOKEN_KEY and
     * UPDATE_LIST_DATA_KEY in APLConstants.
     */
    void sendUpdateIndexListData(UpdateIndexListDataDirective updateIndexListDataDirective) {
        String updateIndexListDataPayload = updateIndexListDataDirective.getPayload();
        String curPresentationToken = updateIndexListDataDirective.getPresentationToken();

        final Bundle bundle = new Bundle();
        bundle.putString("presentationSession", updateIndexListDataDirective.getPresentationSession().toString());
        bundle.putString("presentationToken", curPresentationToken);
        bundle.putString("updateIndexListDataPayload", updateIndexListDataPayload);

        LOGGER.d("Sending UpdateIndexListData: " + updateIndexListDataPayload);

        this.guiDataSender.send(new APLGUIData(APLConstants.UPDATE_LIST_DATA_DIRECTIVE, bundle));
    }

    void sendGetDocumentEvent(PresentationSession presentationSession) {
        LOGGER.d("Sending sendGetDocumentEvent: " + presentationSession);
        // Cleared first, so a later playback state change does not send a second request for the
        // same Show.
        this.pendingSendGetDocumentEvent = false;

        if (getDocumentEventCommunicator == null) {
            getDocumentEventCommunicator = new GetDocumentEventCommunicator(synchronizedSimClient, presentationSession);
        } else {
            getDocumentEventCommunicator.setPresentationSession(presentationSession);
        }
        getDocumentEventCommunicator.sendEvent();
    }

    /**
     * An empty stored token makes every directive a mismatch. Types other than the three
     * UI-updating ones also return false.
     */
    private boolean isValidPresentationToken(APLDirective aplDirective) {
        String currPresentationToken = this.presentationToken;
        LOGGER.i("currPresentationToken=" + currPresentationToken);

        if (TextUtils.isEmpty(currPresentationToken)) {
            LOGGER.w("Null token received from SetDocument");
            return false;
        }

        if (aplDirective instanceof ExecuteCommandsDirective && (currPresentationToken.equals(((ExecuteCommandsDirective) aplDirective).getPresentationToken()))) {
            return true;
        } else if (aplDirective instanceof SendIndexListDataDirective && (currPresentationToken.equals(((SendIndexListDataDirective) aplDirective).getPresentationToken()))) {
            return true;
        } else if (aplDirective instanceof UpdateIndexListDataDirective && (currPresentationToken.equals(((UpdateIndexListDataDirective) aplDirective).getPresentationToken()))) {
            return true;
        } else {
            LOGGER.i("APL presentation token mismatch.");
            return false;
        }
    }

    private boolean isDocumentOrDataEmpty(SetDocumentDirective directive) {
        // True when either the data sources or the document is null; both must be present for the
        // document to be sent.
        return directive.getDataSources() == null || directive.getDocument() == null;
    }

    private boolean hasRequiredPresentationInfo(PresentationSession presentationSession, String presentationToken) {
        if (presentationSession == null) {
            LOGGER.wtf("PresentationSession in the directive is null, this should never happen");
            return false;
        } else if (presentationToken == null) {
            LOGGER.wtf("PresentationToken in the directive is null, this should never happen");
            return false;
        }


        return true;
    }

    /**
     * Releases the GUI data sender and the metric reporter.
     */
    public void destroy() {
        this.guiDataSender.destroy();
        VUPLMinervaMetricReporter.cleanUp();
    }

    public void setCanHandleAplDirectives(boolean canHandleAplDirectives) {
        this.canHandleAplDirectives = canHandleAplDirectives;
    }

    void setAPLDirectiveQueue(Deque<Directive> APLDirectiveQueue) {
        this.APLDirectiveQueue = APLDirectiveQueue;
    }

    void setGetDocumentEventCommunicator(GetDocumentEventCommunicator getDocumentEventCommunicator) {
        this.getDocumentEventCommunicator = getDocumentEventCommunicator;
    }

    public void setPresentationSession(PresentationSession presentationSession) {
        this.presentationSession = presentationSession;
    }

    /**
     * Setting this to true lets UI-updating directives pass without a SetDocument having been
     * sent.
     */
    public void setSetDocumentReady(boolean setDocumentReady) {
        isSetDocumentReady = setDocumentReady;
    }

    public boolean isPlaybackAvailable() {
        return this.isPlaybackAvailable;
    }

    public void setPlaybackAvailable(boolean playbackAvailable) {
        this.isPlaybackAvailable = playbackAvailable;
    }
}
