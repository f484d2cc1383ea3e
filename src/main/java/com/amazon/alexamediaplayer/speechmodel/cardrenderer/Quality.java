/*
 * Holds the quality badge image for media, read from the JSON "badge" object. Lombok generates the
 * getter, value-based equals/hashCode and the one-argument constructor.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quality metadata associated with media.
 */
@Getter
@EqualsAndHashCode
@AllArgsConstructor
public class Quality {

    private static final String BADGE = "badge";

    /**
     * Badge associated with the current quality.
     */
    private UrlArtSource badge;

    /**
     * A null object gives null. Otherwise the badge object goes to UrlArtSource.fromJsonObject,
     * and its result is wrapped as is.
     */
    public static Quality fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }

        UrlArtSource icon = UrlArtSource.fromJsonObject(JSONUtils.getJSONObject(object, BADGE));

        return new Quality(icon);
    }
}
