/*
 * Receives GUI data from the engine through the listener callback and turns it into calls on the
 * APL presenter. Set-document data is flattened to strings. If every required part is present, the
 * session, token and sequence id are stored and the presenter renders the document. Other APL GUI
 * data is routed by directive name to command execution or data-source updates. The stored token
 * and session are read back through the session-info provider getters until a later document
 * replaces them or onDestroy clears them.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import android.os.Bundle;

import com.amazon.alexamediaplayer.runtime.guidata.APLGUIData;
import com.amazon.alexamediaplayer.runtime.guidata.APLSetDocGUIData;
import com.amazon.alexamediaplayer.runtime.guidata.IGUIData;
import com.amazon.alexamediaplayer.runtime.guidata.IGUIDataReceiver;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module that responds to GUI data from the engine and forwards it to the APL presenter
 */

public class APLGUIDataHandler implements IAPLPresentationSessionInfoProvider, IGUIDataReceiver.Listener {
    private static final NiceLogger LOGGER = Logger.forClass(APLGUIDataHandler.class);

    public static final String RECOMMENDATIONS_DATA_KEY = "recommendations";
    public static final String NOW_PLAYING_DATA_KEY = "nowPlayingData";
    // GUI payload key to inform us that recommendations have not changed
    public static final String RECOMMENDATIONS_NOT_CHANGED = "recommendationsNotChanged";

    /**
     * Target of every render, command and data-source call; set in the constructor and nulled by
     * onDestroy.
     */
    private APLPresenter aplPresenter;
    /**
     * These four fields change only when a set-document directive passes the null check, so they
     * keep describing the last rendered document.
     */
    private String presentationSessionId;
    private String presentationToken;
    private String sequenceId;
    private PresentationSession presentationSession;

    public APLGUIDataHandler(APLPresenter aplPresenter) {
        this.aplPresenter = aplPresenter;
    }

    @Override
    public String getPresentationToken() {
        // Null before the first accepted set-document directive and after onDestroy.
        return presentationToken;
    }

    @Override
    public PresentationSession getPresentationSession() {
        // Can be null even after a document was rendered, because createPresentationSession
        // returns null when the session JSON fails to parse.
        return presentationSession;
    }

    @Override
    public void onGUIDataReceived(IGUIData data) {
        LOGGER.d("onGUIDataReceived");

        // Set-document data is checked first and returns early, so it never reaches the
        // directive-name switch below.
        if (data instanceof APLSetDocGUIData) {
            handleSetDocumentDirective((APLSetDocGUIData) data);
            return;
        }

        if (!(data instanceof APLGUIData)) {
            LOGGER.w("dropping GUI Data because it is not APL GUI Data");
            return;
        }
        APLGUIData aplGuiData = (APLGUIData) data;

        Bundle bundle = aplGuiData.getBundle();

        switch (aplGuiData.getDirectiveName()) {
            case "EXECUTE_COMMAND_DIRECTIVE":
                String aplCommand = bundle.getString("APLCommand");
                String token = bundle.getString("presentationToken");
                // A missing token becomes an empty string, so the presenter never receives a null
                // token here; the two list-data cases do the same.
                String presentationToken = token == null ? "" : token;
                LOGGER.i("Received ExecuteCommand command: %s token: %s", aplCommand, presentationToken);
                aplPresenter.executeCommand(aplCommand, presentationToken);
                break;
            // Both list-data directives end in the same updateDataSource call and differ only in
            // the bundle key that holds the payload.
            case "UPDATE_LIST_DATA_DIRECTIVE":
                String updateListDataPayload = bundle.getString("updateIndexListDataPayload");
                String updateToken = bundle.getString("presentationToken");
                updateToken = updateToken == null ? "" : updateToken;
                LOGGER.i("Received UpdateIndexListData");
                // The payload appears only in the debug log; the info line above omits it.
                LOGGER.d("Received UpdateIndexListData, command: %s token: %s", updateListDataPayload, updateToken);
                aplPresenter.updateDataSource(updateListDataPayload, updateToken);
                break;
            case "SEND_LIST_DATA_DIRECTIVE":
                String sendListDataPayload = bundle.getString("sendIndexListDataPayload");
                String sendToken = bundle.getString("presentationToken");
                sendToken = sendToken == null ? "" : sendToken;
                LOGGER.i("Received SendIndexListData");
                LOGGER.d("Received SendIndexListData, command: %s token: %s", sendListDataPayload, sendToken);
                aplPresenter.updateDataSource(sendListDataPayload, sendToken);
                break;
            default:
                LOGGER.w("No handler found for sessionEvent %s", aplGuiData.getDirectiveName());
                break;
        }
    }

    /**
     * Flattens the deserialized directive into strings. The session and document are serialized
     * with toString, and the session is parsed again later. Any missing part becomes null so the
     * private overload rejects the whole directive.
     */
    void handleSetDocumentDirective(APLSetDocGUIData aplSetDocGUIData) {
        LOGGER.i("handleSetDocumentDirectiveDeserialized");
        handleSetDocumentDirective(
                aplSetDocGUIData.getPresentationSession() != null ? aplSetDocGUIData.getPresentationSession().toString() : null,
                aplSetDocGUIData.getPresentationToken(),
                aplSetDocGUIData.getPresentationSession() != null ? aplSetDocGUIData.getPresentationSession().getPresentationSessionId() : null,
                aplSetDocGUIData.getSequenceId(),
                aplSetDocGUIData.getDocument() != null ? aplSetDocGUIData.getDocument().toString() : null,
                aplSetDocGUIData.getDataSource());
    }

    private void handleSetDocumentDirective(String presentationSessionString, String presentationToken, String presentationSessionId, String sequenceId, String documentString, JSONObject dataSource) {
        LOGGER.d("handleSetDocumentDirective");
        // sequenceId is not part of this check, so a null sequence id is stored and passed on to
        // the presenter.
        if (presentationToken != null && presentationSessionId != null && presentationSessionString != null && documentString != null && dataSource != null) {
            // All state is assigned before renderAPLDocument is invoked, so the getters already
            // return the new token and session during that call.
            presentationSession = createPresentationSession(presentationSessionString);
            this.presentationSessionId = presentationSessionId;
            this.presentationToken = presentationToken;
            this.sequenceId = sequenceId;
            aplPresenter.renderAPLDocument(this.presentationToken, this.presentationSessionId, documentString, dataSource, this.sequenceId, presentationSession);
        } else {
            // On rejection nothing is overwritten, so the previous document's token and session
            // stay in place.
            LOGGER.wtf("Presentation token or presentation session id or document or datasource was null, this should never happen.");
        }
    }

    /**
     * Round-trips the string through JSONObject into a PresentationSession. On a JSONException it
     * logs and returns null, and rendering still goes ahead with that null session.
     */
    private PresentationSession createPresentationSession(String presentationSession) {
        PresentationSession value = null;
        try {
            value = PresentationSession.fromJsonObject(new JSONObject(presentationSession));
        } catch (JSONException e) {
            LOGGER.e("Serialization error. Failed to send userEvent.", e);
        }
        return value;
    }

    @Override
    public void onDestroy() {
        // sequenceId is not reset here.
        aplPresenter = null;
        presentationSessionId = null;
        presentationToken = null;
        presentationSession = null;
    }

    /**
     * Returns this same instance, typed as the provider interface.
     */
    public IAPLPresentationSessionInfoProvider getAPLPresentationSessionInfoProvider() {
        return this;
    }


}
