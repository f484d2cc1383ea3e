/*
 * Parses a Show payload into a directive that keeps the raw payload and the presentation session
 * read from it. The session is read once in fromJson and then only handed out.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer.apl;

import amazon.speech.model.utils.JSONUtils;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks to show the APL document of a presentation session, fetching it when it is not there.
 */
public class ShowDirective extends APLDirective {
    public static final String NAME = "Show";

    public ShowDirective(String payload, PresentationSession presentationSession) {
        super(NAME, payload, presentationSession);
    }

    public static ShowDirective fromJson(String payload) throws JSONException {
        // Throws JSONException when the payload is not a JSON object, so no directive is made.
        JSONObject jsonObject = new JSONObject(payload);
        PresentationSession presentationSession = PresentationSession.fromJsonObject(
                JSONUtils.getJSONObject(jsonObject, PresentationSession.PRESENTATION_SESSION));
        // The payload string is kept as given, not rebuilt from the parsed session.
        return new ShowDirective(payload, presentationSession);
    }
}
