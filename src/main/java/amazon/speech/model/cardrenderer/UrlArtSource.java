package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Url Art Source data.</p>
 */
public class UrlArtSource extends ArtSource {
    private final String mContentType;
    private final String mUrl;

    /**
     * <p>Constructs a UrlArtSource.</p>
     *
     * @param altText - The altText
     * @param contentType - The contentType
     * @param url - The image url
     */
    public UrlArtSource(final String altText, final String contentType, final String url) {
        super(altText,ArtType.URL_ART_SOURCE);
        mContentType = contentType;
        mUrl = url;
    }

    /**
     * <p>Returns the content type.</p>
     *
     * @return The content type.
     */
    public String getContentType() {
        return mContentType;
    }

    /**
     * <p>Returns the url.</p>
     *
     * @return The url.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * <p>Constructs an UrlArtSource using a JSONObject.</p>
     *
     * @param jsonObject - The JSONObject that contains all of the fields.
     * @return The new UrlArtSource, or null if jsonObject is null.
     * @throws JSONException When there is a malformed field in
     *                       the JSONObject.
     */
    public static UrlArtSource fromJsonObject(final JSONObject jsonObject) throws JSONException {
        if (null == jsonObject) {
            return null;
        }
        final String altText = JSONUtils.getString(jsonObject, "altText");
        final String contentType = JSONUtils.getString(jsonObject, "contentType");
        final String url = JSONUtils.getString(jsonObject, "url");

        return new UrlArtSource(altText, contentType, url);
    }

    @Override
    public int hashCode() {
        // Starts from the ArtSource hash so altText and art type count too.
        int result = super.hashCode();
        if (null != getContentType()) {
            result = result * 33 + getContentType().hashCode();
        }
        if (null != getUrl()) {
            result = result * 33 + getUrl().hashCode();
        }

        return result;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof rejects null and other ArtSource kinds before the cast.
        if (!(other instanceof UrlArtSource)) {
            return false;
        }

        UrlArtSource otherUrlArtSource = (UrlArtSource)other;

        // super.equals compares the fields held by ArtSource; the two strings here are compared
        // null-safely.
        return (super.equals(otherUrlArtSource)
                && EqualsHelper.nullCheckEquals(otherUrlArtSource.getContentType(), getContentType())
                && EqualsHelper.nullCheckEquals(otherUrlArtSource.getUrl(), getUrl()));
    }
}
