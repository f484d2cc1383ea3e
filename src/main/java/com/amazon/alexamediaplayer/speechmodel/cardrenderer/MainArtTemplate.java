/*
 * Holds a card template made of a main art source and an optional background image URL, and passes
 * the MAIN_ART type to the superclass constructor. fromJsonObject hands the "art" object to
 * ArtSource.fromJsonObject, reads the background URL and builds the template from both; equals and
 * hashCode look only at the art source.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainArtTemplate extends Template {

    private static final String ART = "art";
    private static final String BACKGROUND_IMAGE_URL = "backgroundImageUrl";

    private final ArtSource mArt;
    private final String mBackgroundImageUrl;

    /**
     * Template used with a main art image and optionally with a background image.
     *
     * @param art              {@link ArtSource} The main art source.
     * @param backgroundUrl    String The url of the background image.
     *
     */
    public MainArtTemplate(ArtSource art, String backgroundUrl) {
        super(TemplateType.MAIN_ART);
        mArt = art;
        mBackgroundImageUrl = backgroundUrl;
    }

    public ArtSource getArtSource() {
        return mArt;
    }

    public String getBackgroundImageUrl() {
        return mBackgroundImageUrl;
    }

    public static MainArtTemplate fromJsonObject(JSONObject template) throws JSONException {
        if (template == null) {
            return null;
        }

        // The whole "art" object goes to ArtSource's parser, and whatever it returns, null
        // included, is stored unchanged.
        ArtSource art = ArtSource.fromJsonObject(JSONUtils.getJSONObject(template, ART));

        // A missing key and an explicit JSON null both give a null URL, so getString only runs
        // when a non-null value is present.
        String url = (template.has(BACKGROUND_IMAGE_URL) && !template.isNull(BACKGROUND_IMAGE_URL)) ?
                template.getString(BACKGROUND_IMAGE_URL) : null;

        return new MainArtTemplate(art, url);
    }

    /**
     * The background URL plays no part in hashing or equality, so two templates with the same art
     * and different backgrounds are equal and hash alike; a null art source leaves the hash at 0.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        if (getArtSource() != null) {
            hashCode += getArtSource().hashCode();
        }
        return hashCode;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MainArtTemplate)) {
            return false;
        }
        return EqualsHelper.nullCheckEquals(((MainArtTemplate) other).getArtSource(), this.getArtSource());
    }
}
