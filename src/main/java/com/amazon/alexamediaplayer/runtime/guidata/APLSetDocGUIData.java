/*
 * Carries what the GUI side needs to set an APL document: the presentation session and token, the
 * document and data-source JSON, and a sequence id. They travel together as one IGUIData object
 * that a GUI data sender can post.
 */
package com.amazon.alexamediaplayer.runtime.guidata;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;

import org.json.JSONObject;

public class APLSetDocGUIData implements IGUIData {
    private PresentationSession presentationSession;
    private String presentationToken;
    private JSONObject document;
    private JSONObject dataSource;
    private String sequenceId;

    /**
     * Stores the references exactly as given, with no null checks or copies, so later changes the
     * caller makes to these JSON objects show through the getters.
     */
    public APLSetDocGUIData(PresentationSession presentationSession, String presentationToken, JSONObject document, JSONObject dataSource, String sequenceId) {
        this.presentationSession  = presentationSession;
        this.presentationToken = presentationToken;
        this.document = document;
        this.dataSource  = dataSource;
        this.sequenceId = sequenceId;
    }

    public PresentationSession getPresentationSession() {
        return presentationSession;
    }

    public String getPresentationToken() {
        return presentationToken;
    }

    public JSONObject getDocument() {
        return document;
    }

    public JSONObject getDataSource() {
        return dataSource;
    }

    public String getSequenceId() {
        return sequenceId;
    }
}
