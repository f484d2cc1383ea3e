/*
 * Routes APL directives to the APL activity layer as Bundles sent through an IGUIDataSender, and
 * holds them in a deque until that layer reports it can take them. tryHandleAPLIntent sets
 * canHandleAplDirectives from an intent extra, then drains or clears the queue. A SetDocument must
 * be delivered before updating directives (ExecuteCommands, SendIndexListData,
 * UpdateIndexListData) are forwarded, and its token is the one those directives must match. A Show
 * with no known document, or a SetDocument with a null document or data source, triggers a
 * GetDocument event through a communicator created when the first session is cached.
 */
package com.amazon.alexamediaplayer.runtime;

import amazon.speech.model.Directive;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.alexamediaplayer.runtime.guidata.APLGUIData;
import com.amazon.alexamediaplayer.runtime.guidata.EventBusGUIDataSender;
import com.amazon.alexamediaplayer.runtime.guidata.IGUIDataSender;
import com.amazon.alexamediaplayer.runtime.metrics.VisualMetricsRecorderUtil;
import com.amazon.alexamediaplayer.runtime.nowplaying.NowPlayingLauncher;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.APLDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.ExecuteCommandsDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.SendIndexListDataDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.SetDocumentDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.ShowDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.UpdateIndexListDataDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayBehavior;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.ArrayDeque;
import java.util.Deque;

public class APLCapabilityAgent {
    private static final NiceLogger LOGGER = Logger.forClass(APLCapabilityAgent.class);
    private GetDocumentEventCommunicator getDocumentEventCommunicator;
    private PresentationSession presentationSession;
    private IGUIDataSender guiDataSender;
    /**
     * True once a SetDocument has been sent to the activity. Cleared when an updating directive
     * carries a different token, so later updating directives are queued until the next
     * SetDocument is delivered.
     */
    private boolean isSetDocumentReady;
    /**
     * Token of the last delivered SetDocument; isValidPresentationToken forwards updating
     * directives only when their token equals it.
     */
    private String presentationToken;
    /**
     * Pending directives. handleSetDocument keeps at most one SetDocument, always at the head, and
     * handleUiUpdatingDirectives appends updating directives behind it in arrival order.
     */
    private Deque<Directive> APLDirectiveQueue = new ArrayDeque<>();
    private NowPlayingLauncher nowPlayingLauncher;
    /**
     * Mirrors the last EXTRA_KEY_CAN_HANDLE_APL value. It is false until the first such intent, so
     * every SetDocument is queued until then.
     */
    private boolean canHandleAplDirectives;
    private ISynchronizedSimClient synchronizedSimClient;

    public APLCapabilityAgent(NowPlayingLauncher nowPlayingLauncher, ISynchronizedSimClient synchronizedSimClient) {
        this.nowPlayingLauncher = nowPlayingLauncher;
        this.guiDataSender = new EventBusGUIDataSender();
        this.synchronizedSimClient = synchronizedSimClient;
    }

    /**
     * Each branch tests one directive family. Directive types outside those checked here are only
     * logged.
     */
    public synchronized void processAPLDirectives(Directive directive, Intent intent) {
        LOGGER.i("Processing an APL Directive");

        if (directive instanceof ShowDirective) {
            PresentationSession presentationSession = ((ShowDirective) directive).getPresentationSession();

            // The lookup runs before the session is cached, so documentExists compares against the
            // session of the last delivered document.
            boolean documentExists = documentExists(presentationSession);
            cachePresentationSession(presentationSession);

            if (documentExists) {
                // A document for this session is already known, so the now-playing screen is
                // forced instead of requesting the document again.
                nowPlayingLauncher.onDisplayBehavior(DisplayBehavior.FORCE);
            } else {
                LOGGER.d( "Document not found, sending GetDocumentEvent.");
                sendGetDocumentEvent();
            }
        }

        if (directive instanceof SetDocumentDirective) {
            // Metrics are initialised from the intent before handling, even when the directive
            // ends up queued.
            VisualMetricsRecorderUtil.initSetDocumentDirectiveMetrics(intent, (SetDocumentDirective) directive);
            // Caching before handling lets a later Show with the same session match
            // this.presentationSession once the layer is ready.
            cachePresentationSession(((SetDocumentDirective) directive).getPresentationSession());
            handleSetDocument((SetDocumentDirective) directive);
        }

        if ((directive instanceof ExecuteCommandsDirective) ||
                (directive instanceof SendIndexListDataDirective) ||
                (directive instanceof UpdateIndexListDataDirective)) {
            handleUiUpdatingDirectives((APLDirective) directive);
        }
    }

    /**
     * Determines if the given {@link Intent} has the action "com.amazon.alexamediaplayer.runtime.apl.ACTION_CAN_HANDLE_APL".
     *
     * @param intent {@link Intent} containing the action to be checked.
     * @return Boolean telling if the {@link Intent} has the appropriate action.
     */
    public boolean canHandleAPLIntent(Intent intent) {
        // A null intent gives false; TextUtils.equals also treats a null action as not matching.
        String action = intent != null ? intent.getAction() : null;
        return intent != null && TextUtils.equals(action, "com.amazon.alexamediaplayer.runtime.apl.ACTION_CAN_HANDLE_APL");
    }

    public void tryHandleAPLIntent(Intent intent) {
        LOGGER.i("tryHandleAPLIntent");

        if (!canHandleAPLIntent(intent)) {
            LOGGER.i("Cannot Handle APl Intent");
            return;
        }

        // A missing extra reads as false, which takes the clear-and-reset branch below.
        canHandleAplDirectives = intent.getBooleanExtra("com.amazon.alexamediaplayer.runtime.apl.EXTRA_KEY_CAN_HANDLE_APL", false);

        if (canHandleAplDirectives) {
            LOGGER.i("APL activity layer now ready to handle APL directives");
            // bind to APL activities is finished, process queued capability directives
            processAPLDirectiveQueue();
        } else {
            LOGGER.i("APL activity no longer able to handle APL directives");
            // Queued directives are dropped and the activity is reset, so nothing queued before
            // this point is replayed when the layer later reports ready.
            APLDirectiveQueue.clear();
            nowPlayingLauncher.resetActivity();
        }
    }

    /**
     * Runs after the layer becomes ready and after each delivered SetDocument. A SetDocument at
     * the head goes through handleSetDocument, which calls back here, so the updating directives
     * behind it drain on that second pass. Example: with the layer ready, the queue [SetDocument,
     * ExecuteCommands, UpdateIndexListData] delivers the SetDocument, then forwards the other two
     * in order.
     */
    private synchronized void processAPLDirectiveQueue() {
        Directive directive = APLDirectiveQueue.peek();
        if (directive instanceof SetDocumentDirective) {
            LOGGER.i("Processing SetDocument directive that was on the queue.");
            directive = APLDirectiveQueue.poll();
            if (directive != null) {
                handleSetDocument((SetDocumentDirective) directive);
            }
        } else if (isSetDocumentReady) {
            LOGGER.d("Process updating directive that was on the queue");
            // isSetDocumentReady is rechecked on each round because a token mismatch in
            // handleUiUpdatingDirectives clears it. It also empties the queue except for the
            // mismatched directive, so the loop stops with only that one left.
            while (isSetDocumentReady && (directive = APLDirectiveQueue.poll()) != null) {
                handleUiUpdatingDirectives((APLDirective) directive);
            }

        } else {
            LOGGER.d("The APL activity is ready but we haven't handled the set document, so ignore the queue for now");
        }
    }

    // visible for testing
    void handleSetDocument(SetDocumentDirective directive) {
        LOGGER.i("handleSetDocument");
        if (!canHandleAplDirectives) {
            LOGGER.i("Adding Set document directive to APL queue");
            // addFirst keeps the newest SetDocument ahead of any queued updating directives, which
            // are meant for it; an older queued SetDocument at the head is replaced.
            if (APLDirectiveQueue.peek() instanceof SetDocumentDirective) {
                APLDirectiveQueue.poll();
            }
            APLDirectiveQueue.addFirst(directive);
        } else {
            // A null document or data source is not delivered; a GetDocument event requests it
            // again and readiness is left unchanged.
            if(isDocumentOrDataEmpty(directive)) {
                LOGGER.w("SetDocumentDirective's document and/or data was null, sending GetDocument event");
                sendGetDocumentEvent();
            } else if(hasRequiredPresentationInfo(directive)) {
                // Set before the send so the queue drain below forwards the waiting updating
                // directives at once.
                isSetDocumentReady = true;

                Bundle setDocumentBundle = new Bundle();
                setDocumentBundle.putString("presentationSession", directive.getPresentationSession().toString());
                setDocumentBundle.putString("presentationToken", directive.getPresentationToken());
                setDocumentBundle.putString("presentationSessionId", directive.getPresentationSession().getPresentationSessionId());
                // Document and data sources travel as their toString text, next to the session,
                // token and session id.
                setDocumentBundle.putString("setDocumentDocument", directive.getDocument().toString());
                setDocumentBundle.putString("setDocumentDataSources", directive.getDataSources().toString());

                LOGGER.i("Sending APL document and data source");
                guiDataSender.send(new APLGUIData("SET_DOCUMENT_DIRECTIVE", setDocumentBundle));
                // From here on, isValidPresentationToken checks updating directives against this
                // token.
                presentationToken = directive.getPresentationToken();
                //Process all items in the APL directive queue, if any.
                processAPLDirectiveQueue();
            } else {
                // The directive is dropped without being queued and without requesting the
                // document.
                LOGGER.wtf("Presentation token and/or presentation session was null, ignoring directive");
            }
        }
    }

    /**
     * Decides whether a Show's session already has a document. When the layer is ready and a
     * session is cached, it compares the toString forms with the cached session. Otherwise it uses
     * equals against a SetDocument waiting at the head of the queue. A null session, or a fallback
     * queue whose head is not a SetDocument, gives false.
     */
    synchronized boolean documentExists(PresentationSession presentationSession) {
        if (presentationSession == null) {
            return false;
        }

        if (canHandleAplDirectives) {
            // Falls through to the queue check if no session was ever cached.
            String currentPresentationSession = this.presentationSession != null ? this.presentationSession.toString() : null;
            if (currentPresentationSession != null) {
                return presentationSession.toString().equals(currentPresentationSession);
            }
        }
        Directive queuedDirective = APLDirectiveQueue.peek();
        if (queuedDirective instanceof SetDocumentDirective) {
            return presentationSession.equals(((SetDocumentDirective) queuedDirective).getPresentationSession());
        }
        return false;
    }

    // visible for testing
    void handleUiUpdatingDirectives(APLDirective directive) {
        // Both must hold: the layer is bound and a SetDocument has been delivered. Otherwise the
        // directive waits at the tail, behind any queued SetDocument.
        if (canHandleAplDirectives && isSetDocumentReady) {
            if (!isValidPresentationToken(directive)) {
                LOGGER.i("Directive: " + directive.getName() + " has a new presentation token, clear APL queue and add it to queue");
                // On a mismatch, readiness is dropped, every queued directive is discarded and
                // only this one is kept. It is checked again against the token of the next
                // delivered SetDocument when the queue drains.
                isSetDocumentReady = false;
                APLDirectiveQueue.clear();
                APLDirectiveQueue.add(directive);
            } else if (directive instanceof ExecuteCommandsDirective) {
                sendExecuteCommand((ExecuteCommandsDirective) directive);
            } else if (directive instanceof SendIndexListDataDirective) {
                sendSendIndexListData((SendIndexListDataDirective) directive);
            } else if (directive instanceof UpdateIndexListDataDirective) {
                sendUpdateIndexListData((UpdateIndexListDataDirective) directive);
            } else {
                LOGGER.w("Unknown UI Updating directive: " + directive.getName() + ", ignoring");
            }
        } else {
            LOGGER.i("Not ready to pass directive to activity, adding directive: "
                    + directive.getName() +  " to APL queue");
            APLDirectiveQueue.addLast(directive);
        }
    }

    // visible for testing
    void sendExecuteCommand(ExecuteCommandsDirective directive) {
        // The three send methods build the same Bundle of session and token plus one payload key,
        // and post it under their own type string. Here the commands are sent as their toString
        // text.
        String APLCommand = directive.getCommands().toString();
        String token = directive.getPresentationToken();
        Bundle eventBundle = new Bundle();
        eventBundle.putString("presentationSession", directive.getPresentationSession().toString());
        eventBundle.putString("presentationToken", token);
        eventBundle.putString("APLCommand", APLCommand);
        LOGGER.d("Sending ExecuteCommand: " + APLCommand);
        guiDataSender.send(new APLGUIData("EXECUTE_COMMAND_DIRECTIVE", eventBundle));
    }

    // visible for testing
    void sendSendIndexListData(SendIndexListDataDirective directive) {
        // The payload string is passed through as is, under its own key.
        String payload = directive.getPayload();
        String token = directive.getPresentationToken();
        Bundle eventBundle = new Bundle();
        eventBundle.putString("presentationSession", directive.getPresentationSession().toString());
        eventBundle.putString("presentationToken", token);
        eventBundle.putString("sendIndexListDataPayload", payload);
        LOGGER.d( "Sending SendIndexListData: " + payload);
        guiDataSender.send(new APLGUIData("SEND_LIST_DATA_DIRECTIVE", eventBundle));
    }

    // visible for testing
    void sendUpdateIndexListData(UpdateIndexListDataDirective directive) {
        String payload = directive.getPayload();
        String token = directive.getPresentationToken();
        Bundle eventBundle = new Bundle();
        eventBundle.putString("presentationSession", directive.getPresentationSession().toString());
        eventBundle.putString("presentationToken", token);
        eventBundle.putString("updateIndexListDataPayload", payload);
        LOGGER.d( "Sending UpdateIndexListData: " + payload);
        guiDataSender.send(new APLGUIData("UPDATE_LIST_DATA_DIRECTIVE", eventBundle));
    }

    private boolean isValidPresentationToken(APLDirective directive) {
        String token = presentationToken;
        // An empty or null stored token fails every directive, so nothing can be forwarded until a
        // SetDocument with a non-empty token is delivered.
        if(TextUtils.isEmpty(token)) {
            LOGGER.w("Null token received from SetDocument");
            return false;
        }

        // Each check needs both the matching type and an exactly equal token. A type other than
        // the three updating ones never passes.
        if ((directive instanceof ExecuteCommandsDirective) &&
                token.equals(((ExecuteCommandsDirective) directive).getPresentationToken())) {
            return true;
        }

        if ((directive instanceof SendIndexListDataDirective) &&
                token.equals(((SendIndexListDataDirective) directive).getPresentationToken())) {
            return true;
        }

        if ((directive instanceof UpdateIndexListDataDirective) &&
                token.equals(((UpdateIndexListDataDirective) directive).getPresentationToken())) {
            return true;
        }

        LOGGER.i("APL presentation token mismatch.");
        return false;
    }

    /**
     * Stores the session even when it is null and keeps the single GetDocumentEventCommunicator
     * pointed at it: created on the first call, updated afterwards. sendGetDocumentEvent needs
     * this, or setGetDocumentEventCommunicator, to have run at least once.
     */
    void cachePresentationSession(PresentationSession presentationSession) {
        if (presentationSession == null) {
            LOGGER.wtf("PresentationSession in the directive is null, this should never happen");
        }
        this.presentationSession = presentationSession;
        LOGGER.d("Adding presentationSession information to mediaSession metdata");

        //Set up SIM communication here.
        if(getDocumentEventCommunicator == null) {
            getDocumentEventCommunicator = new GetDocumentEventCommunicator(synchronizedSimClient, presentationSession);
        } else {
            getDocumentEventCommunicator.setPresentationSession(presentationSession);
        }
    }

    private boolean isDocumentOrDataEmpty(SetDocumentDirective directive) {
        // Either null field counts as empty.
        return directive.getDataSources() == null || directive.getDocument() == null;
    }

    private boolean hasRequiredPresentationInfo(SetDocumentDirective directive) {
        // Only null checks; the values themselves are not examined.
        return directive.getPresentationSession() != null && directive.getPresentationToken() != null;
    }

    public void sendGetDocumentEvent() {
        // Uses the communicator set up by cachePresentationSession or by the setter.
        getDocumentEventCommunicator.sendEvent();
    }

    public void destroy() {
        // Only the sender is released; the queue and the flags keep their values.
        guiDataSender.destroy();
    }

    void setAPLDirectiveQueue(Deque<Directive> APLDirectiveQueue) {
        // Replaces the queue wholesale. The head and tail ordering above holds only for directives
        // added through this class.
        this.APLDirectiveQueue = APLDirectiveQueue;
    }

    void setGuiDataSender(IGUIDataSender guiDataSender) {
        this.guiDataSender = guiDataSender;
    }

    void setGetDocumentEventCommunicator(GetDocumentEventCommunicator getDocumentEventCommunicator) {
        this.getDocumentEventCommunicator = getDocumentEventCommunicator;
    }

    void setPresentationSession(PresentationSession presentationSession) {
        this.presentationSession = presentationSession;
    }
}
