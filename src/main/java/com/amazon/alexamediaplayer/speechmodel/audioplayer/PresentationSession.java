package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PresentationSession is a container for the app id and presentation session id associated with a
 * presentation session.
 */
public class PresentationSession {
    /**
     * The field name for presentation session id.
     */
    private static final String PRESENTATION_SESSION_ID = "presentationSessionId";

    /**
     * The field name for app id.
     */
    public static final String APP_ID = "appId";

    /**
     * The name of presentation session when creating JSON out of this object.
     */
    public static final String PRESENTATION_SESSION = "presentationSession";

    /**
     * The id of the app associated with the presentation session.
     */
    private final String appId;

    /**
     * The presentation session id associated with the app.
     */
    private final String presentationSessionId;

    /**
     * Either value may be null. equals, hashCode and the JSON output all handle a null value.
     */
    public PresentationSession(String appId, String presentationSessionId) {
        this.appId = appId;
        this.presentationSessionId = presentationSessionId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPresentationSessionId() {
        return presentationSessionId;
    }

    /**
     * Creates a new PresentationSession object from a json object.
     *
     * @param object the json object to create the PresentationSession from.
     * @return PresentationSession object created from the given JSON object or null if object is
     * null.
     * @throws JSONException if the object is invalid.
     */
    public static PresentationSession fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        // Fields are read from the same keys that toJson writes, so the two stay in step.
        String appId = JSONUtils.getString(object, APP_ID);
        String presentationSessionId = JSONUtils.getString(object, PRESENTATION_SESSION_ID);
        return new PresentationSession(appId, presentationSessionId);
    }

    /**
     * Returns the json representation of the object.
     *
     * @return the json representation of the object
     * @throws JSONException if error during creation of the JSON representation
     */
    public JSONObject toJson() throws JSONException {
        // Note that JSONObject.put with a null value removes the key instead of storing it, so a
        // null field is absent from the output.
        return new JSONObject().put(APP_ID, appId).put(PRESENTATION_SESSION_ID,
            presentationSessionId);
    }

    /**
     * Returns the string representation of the object.
     *
     * @return the string representation of the object, or null if it cannot be built
     */
    @Override
    public String toString() {
        // A JSONException yields a null string rather than being thrown from toString.
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int hashCode() {
        // A null field is skipped rather than hashed. For example, (null, "s") hashes to 31 +
        // "s".hashCode(), which keeps hashCode consistent with the null-tolerant equals.
        int hash = 1;
        if (getAppId() != null) {
            hash = 31 * hash + getAppId().hashCode();
        }
        if (getPresentationSessionId() != null) {
            hash = 31 * hash + getPresentationSessionId().hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A null argument or any other type fails instanceof and gives false.
        if ((o instanceof PresentationSession) == false) {
            return false;
        }
        PresentationSession presentationSession = (PresentationSession) o;
        return EqualsHelper.nullCheckEquals(presentationSession.getAppId(), getAppId())
            && EqualsHelper.nullCheckEquals(presentationSession.getPresentationSessionId(),
            getPresentationSessionId());
    }
}
