package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerArtSource extends ArtSource {
    private static final String ICON_ID = "iconId";
    private static final String TITLE = "title";
    private static final String TEXT = "text";

    private final String mIconId;
    private final String mTitle;
    private final String mText;

    /**
     * Construct an instance of {@link BannerArtSource}
     * @param altText alt text which describes the image contained within the {@link ArtSource}
     * @param iconId A reference to the icon displayed within the banner
     * @param title the title of the CardArt
     * @param text description text for the CardArt
     */
    public BannerArtSource(String altText, String iconId, String title, String text) {
            // The type is always BANNER_ART_SOURCE, whatever artType string led to this class.
            super(altText, ArtType.BANNER_ART_SOURCE);
            mIconId = iconId;
            mTitle = title;
            mText = text;
    }

    public String getIconId() {
        return mIconId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    /**
     * convert a JSON object to {@link BannerArtSource}
     * @param iconArtSourceObject a JSON object of the {@link BannerArtSource}
     * @return a new instance of {@link BannerArtSource} of the given JSON object
     * @throws JSONException if the JSON object is not valid or valid the provided JSON object,
     * but one or more fields could not be found.
     */
    public static BannerArtSource fromJsonObject(JSONObject iconArtSourceObject)
            throws JSONException {
        if(iconArtSourceObject == null) {
            return null;
        }

        // Alt text uses the key shared through ArtSource. The other three keys are
        // banner-specific.
        String altText = JSONUtils.getString(iconArtSourceObject, ALT_TEXT);
        String iconId = JSONUtils.getString(iconArtSourceObject, ICON_ID);
        String title = JSONUtils.getString(iconArtSourceObject, TITLE);
        String text = JSONUtils.getString(iconArtSourceObject, TEXT);

        return new BannerArtSource(altText, iconId, title, text);
    }

    @Override
    public int hashCode() {
        // Alt text and art type are left out of the hash. This stays consistent because equals
        // still requires them to match, so equal banners always share a hash.
        int hash = 0;
        if (getIconId() != null) {
            hash += getIconId().hashCode();
        }
        if (getTitle() != null) {
            hash *= 33;
            hash += getTitle().hashCode();
        }
        if (getText() != null) {
            hash *= 33;
            hash += getText().hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BannerArtSource)) {
            return false;
        }
        BannerArtSource other = (BannerArtSource) obj;
        // super.equals adds the alt text and art type checks. The instanceof test above already
        // rejects other ArtSource subclasses.
        return super.equals(other) &&
                EqualsHelper.nullCheckEquals(other.getIconId(), getIconId()) &&
                EqualsHelper.nullCheckEquals(other.getTitle(), getTitle()) &&
                EqualsHelper.nullCheckEquals(other.getText(), getText());
    }
}
