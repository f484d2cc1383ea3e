package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UrlArtSource defines an image for some visual representation by specifying a URL pointing to the image at that location.
 */
public class UrlArtSource extends ArtSource {
    private static final String CONTENT_TYPE = "contentType";
    private static final String URL = "url";

    private final String mContentType;
    private final String mUrl;

    /**
     * Creates a UrlArtSource object.
     *
     * @param altText a text description for accessibility
     * @param contentType content type for the URL
     * @param url pointer to the image data
     */
    public UrlArtSource(final String altText, final String contentType, final String url) {
        super(altText, ArtType.URL_ART_SOURCE);
        mContentType = contentType;
        mUrl = url;
    }

    /**
     * @return content type for the URL
     */
    public String getContentType() {
        return mContentType;
    }

    /**
     * @return pointer to image data
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * @param jsonObject A JSONObject describing an URL art source object.
     * @return {@link UrlArtSource} object corresponding to jsonObject
     * @throws JSONException
     */
    public static UrlArtSource fromJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        // The alt text key is read here under a literal name rather than a constant, so renaming
        // the key means changing this string.
        String altText = JSONUtils.getString(jsonObject, "altText");
        String contentType = JSONUtils.getString(jsonObject, CONTENT_TYPE);
        String url = JSONUtils.getString(jsonObject, URL);
        return new UrlArtSource(altText, contentType, url);
    }

    @Override
    public int hashCode() {
        // The hash starts from the base class hash, so alt text and art type count as well; a null
        // field is skipped rather than mixed in.
        int result = super.hashCode();
        if (getContentType() != null) {
            result = 33 * result + getContentType().hashCode();
        }
        if (getUrl() != null) {
            result = 33 * result + getUrl().hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UrlArtSource)) {
            return false;
        }

        UrlArtSource urlArtSource = (UrlArtSource) obj;
        // The base comparison runs first, so two sources with equal URLs but different alt text
        // are not equal.
        return super.equals(urlArtSource) &&
                EqualsHelper.nullCheckEquals(urlArtSource.getContentType(), this.getContentType()) &&
                EqualsHelper.nullCheckEquals(urlArtSource.getUrl(), this.getUrl());
    }
}
