package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image of the audio item metadata: its URL and a text for when it cannot be shown.
 */
public class ArtInfo {
    private static final String URL = "url";
    private static final String ALT_TEXT = "altText";

    private final String url;
    private final String altText;

    public ArtInfo(String url, String altText) {
        this.url = url;
        this.altText = altText;
    }

    public String getUrl() {
        return url;
    }

    public String getAltText() {
        return altText;
    }

    /**
     * @return the art of the JSON object, or null for a null object
     */
    public static ArtInfo fromJsonObject(JSONObject object) throws JSONException {
        // A null object gives null before any key is read.
        if (object == null) {
            return null;
        }
        // Both values are taken exactly as JSONUtils.getString returns them; nothing is checked
        // here.
        return new ArtInfo(JSONUtils.getString(object, URL), JSONUtils.getString(object, ALT_TEXT));
    }
}
