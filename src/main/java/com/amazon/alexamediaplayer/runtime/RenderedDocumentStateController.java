/*
 * Publishes the activity's APL rendered-document state to the speech client as device context
 * under the AudioPlayer.Presentation.APL RenderedDocumentState header. sendRenderedDocumentState
 * records the latest presentation session and token, then sends either the given document or an
 * empty component list. onPause and onStop resend with that session and token and no document.
 * onDestroy sends a blank state, then a noOp user event, and sets destroyed, after which
 * sendRenderedDocumentState does nothing.
 */
package com.amazon.alexamediaplayer.runtime;

import amazon.speech.model.Event;
import amazon.speech.simclient.Header;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.app.Activity;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.RenderedDocumentState;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.UserEvent;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenderedDocumentStateController {
    private static final NiceLogger LOGGER = Logger.forClass(RenderedDocumentStateController.class);
    /**
     * Blank session used until the first send and in the final state sent by onDestroy.
     */
    private static final PresentationSession EMPTY_PS = new PresentationSession("", "");
    private final ISynchronizedSimClient simClient;
    private final Header presentationStateHeader;
    private final Activity activity;
    private String presentationToken;
    private PresentationSession presentationSession;
    /**
     * Null until the first sendRenderedDocumentState call, which sets it to an empty string;
     * onDestroy passes it on as it is.
     */
    private String version;
    private boolean destroyed = false;

    public RenderedDocumentStateController(ISynchronizedSimClient simClient, Activity activity) {
        this.simClient = simClient;
        this.activity = activity;
        this.presentationSession = EMPTY_PS;
        this.presentationStateHeader = new Header("AudioPlayer.Presentation.APL", "RenderedDocumentState");
    }

    public void onCreate() {
        LOGGER.i("onCreate");
    }

    public void onPause() {
        LOGGER.i("onPause, update RenderedDocumentState with empty components");
        sendRenderedDocumentState(presentationSession, presentationToken, null);
    }

    public void onStop() {
        LOGGER.i("onStop, update RenderedDocumentState with empty components");
        sendRenderedDocumentState(presentationSession, presentationToken, null);
    }

    public void onDestroy() {
        // Send an empty RenderedDocumentState followed by a NoOp event.
        LOGGER.i("onDestroy, send blank presentation session");
        // Starts as an empty JSONObject so that, if building the payload throws, the device
        // context is still updated with an empty object.
        JSONObject emptyRenderedDocumentStatePayload = new JSONObject();
        try {
            emptyRenderedDocumentStatePayload =
                new RenderedDocumentState("", EMPTY_PS, version, new JSONArray()).toJson();
        } catch (JSONException e) {
            LOGGER.e("Failed to get the RenderedDocumentState payload", e);
        }

        // Written directly instead of through sendRenderedDocumentState, so the window-focus check
        // is skipped and the stored token and session are not used.
        simClient.addDeviceContext(presentationStateHeader, emptyRenderedDocumentStatePayload.toString(), false);
        // sendNoOpEvent runs before destroyed is set and reads the stored session and token, so
        // the noOp event still carries the last presentation.
        sendNoOpEvent();
        // Update the state
        destroyed = true;
    }

    private void sendNoOpEvent() {
        LOGGER.i("Activity destroyed, sending NoOp event");
        try {
            Event event = createUserEvent(new String[] { "noOp" });
            simClient.sendEvent(new Header(event.getNamespace(), event.getName()), event.getPayload(), false, false);
        } catch (JSONException e) {
            LOGGER.e("Error occurred while preparing noOp event", e);
        }
    }

    /**
     * Wraps the arguments in a JSONArray; for example, {"noOp"} becomes ["noOp"].
     */
    private UserEvent createUserEvent(String[] arguments) throws JSONException {
        JSONArray arguementArray = new JSONArray(arguments);

        return new UserEvent(presentationSession, presentationToken, arguementArray, new JSONObject(), new JSONObject());
    }

    public synchronized void sendRenderedDocumentState(PresentationSession presentationSessionObject,
                                                       String mToken,
                                                       JSONObject document) {
        // Once onDestroy has run, later updates, including the onPause and onStop resends, are
        // dropped, so the blank state stays in place.
        if (destroyed) {
            LOGGER.i("Already destroyed, not updating RenderDocumentState");
            return;
        }

        JSONObject renderedDocumentStatePayload = new JSONObject();

        // Stored before the payload is built, so onPause, onStop and the noOp event reuse this
        // session and token.
        presentationSession = presentationSessionObject;
        version = "";
        presentationToken = mToken;

        // we need to pass in empty components if there is no document or no window focus
        if (!activity.hasWindowFocus() || document == null) {
            try {
                LOGGER.i("No components and/or no window focus, update RenderedDocumentState with empty components");
                renderedDocumentStatePayload =
                    new RenderedDocumentState(presentationToken, presentationSession, version, new JSONArray()).toJson();
            } catch (JSONException e) {
                LOGGER.e("Failed to get the RenderedDocumentState payload", e);
            }
        } else {
            try {
                LOGGER.i("Update RenderedDocumentState with non-empty components");
                renderedDocumentStatePayload =
                    new RenderedDocumentState(presentationToken, presentationSession, version, new JSONArray().put(document))
                        .toJson();
            } catch (JSONException e) {
                LOGGER.e("Failed to get the RenderedDocumentState payload", e);
            }
        }
        LOGGER.d("Update sim device context with new RenderedDocumentState");
        simClient.addDeviceContext(presentationStateHeader, renderedDocumentStatePayload.toString(), false);
    }

}
