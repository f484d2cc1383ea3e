/*
 * Holds a snapshot of a rendered APL document: its token, its version, the presentation session
 * and the array of components visible on screen. toJson nests the session's own JSON under
 * presentationSession. toString returns that JSON as text, or null if serialization fails.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer.apl;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenderedDocumentState {
    public static final String NAME = "RenderedDocumentState";
    public static final String NAMESPACE = "AudioPlayer.Presentation.APL";
    public static final String TOKEN = "token";
    public static final String VERSION = "version";
    public static final String COMPONENTS_VISIBLE_ONSCREEN = "componentsVisibleOnScreen";

    private static final NiceLogger LOGGER = NiceLogger.forClass(RenderedDocumentState.class);
    private final PresentationSession presentationSession;
    private final String token;
    private final String version;
    private final JSONArray compsVisibleOnScreen;

    public RenderedDocumentState(String token, PresentationSession session, String version, JSONArray compsVisibleOnScreen) {
        this.presentationSession = session;
        this.token = token;
        this.version = version;
        this.compsVisibleOnScreen = compsVisibleOnScreen;
    }

    public PresentationSession getPresentationSession() {
        return presentationSession;
    }

    public String getToken() {
        return token;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns the stored array itself, so a caller's edits change this state's components.
     */
    public JSONArray getComponents() {
        return compsVisibleOnScreen;
    }

    public JSONObject toJson() throws JSONException {
        // presentationSession must be non-null or this throws NullPointerException. With org.json,
        // a null token, version or component array removes that key from the object.
        return new JSONObject()
                .put("presentationSession", presentationSession.toJson())
                .put(TOKEN, token)
                .put(VERSION, version)
                .put(COMPONENTS_VISIBLE_ONSCREEN, compsVisibleOnScreen);
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            // The JSONException is swallowed, so string conversion of this object can yield null.
            LOGGER.e("Failed to get the RenderedDocumentState payload", e);
            return null;
        }
    }

    public enum DisplayState {
        Foreground,
        Background
    }

}
