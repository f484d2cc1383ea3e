/*
 * Holds the music-alarm card template, whose only data is an optional background image URL, and
 * passes the MUSIC_ALARM type to the superclass constructor. fromJsonObject parses that URL from
 * JSON, and equals and hashCode compare only that URL.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicAlarmTemplate extends Template {

    private static final String BACKGROUND_IMAGE_URL = "backgroundImageUrl";

    private final String mBackgroundImageUrl;

    /**
     * Template used for music alarms.
     *
     * @param backgroundUrl    String The url of the background image.
     *
     */
    public MusicAlarmTemplate(String backgroundUrl) {
        super(TemplateType.MUSIC_ALARM);
        mBackgroundImageUrl = backgroundUrl;
    }

    public String getBackgroundImageUrl() {
        return mBackgroundImageUrl;
    }

    public static MusicAlarmTemplate fromJsonObject(JSONObject template) throws JSONException {
        // A null JSON object gives a null template rather than an exception.
        if (template == null) {
            return null;
        }

        // A missing key and an explicit JSON null both map to a null URL, and getString runs only
        // when a non-null value is there.
        String url = (template.has(BACKGROUND_IMAGE_URL) && !template.isNull(BACKGROUND_IMAGE_URL)) ?
                template.getString(BACKGROUND_IMAGE_URL) : null;

        return new MusicAlarmTemplate(url);
    }

    /**
     * A null URL adds nothing, so the hash stays 0; otherwise it is the String hash of the URL.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        if (getBackgroundImageUrl() != null) {
            hashCode += getBackgroundImageUrl().hashCode();
        }
        return hashCode;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MusicAlarmTemplate)) {
            return false;
        }
        return EqualsHelper.nullCheckEquals(((MusicAlarmTemplate) other).getBackgroundImageUrl(), this.getBackgroundImageUrl());
    }
}
