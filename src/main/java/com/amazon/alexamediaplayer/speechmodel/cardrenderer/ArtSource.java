package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Source of the card art.
 */
public abstract class ArtSource {
    /**
     * Protected because each subclass parser reads the alt text from the same JSON object that
     * carries artType.
     */
    protected static final String ALT_TEXT = "altText";
    private static final String ART_TYPE = "artType";

    private final String mAltText;
    private final ArtType mArtType;

    public ArtSource(String altText, ArtType artType) {
        mAltText = altText;
        mArtType = artType;
    }

    public String getAltText() {
        return mAltText;
    }

    public ArtType getArtType() {
        return mArtType;
    }

    /**
     * convert a JSON object to the given type of {@link ArtSource}
     * @param artSourceObject a JSON object of the {@link ArtSource}
     * @return a new instance of {@link ArtSource} of the given JSON object
     * @throws JSONException if the JSON object is not valid or valid the provided JSON object,
     * but one or more fields could not be found.
     */
    public static ArtSource fromJsonObject(JSONObject artSourceObject)
            throws JSONException {
        if(artSourceObject == null) {
            return null;
        }

        ArtSource artSource = null;
        // artType picks the subclass parser. The whole object is passed on, not a nested one, so
        // subtype fields sit beside artType.
        String artTypeStr = JSONUtils.getString(artSourceObject, ART_TYPE);
        //if no type is given, leave the value null
        if(!TextUtils.isEmpty(artTypeStr)) {
            // An unknown type string makes getValue throw IllegalArgumentException. That is not a
            // JSONException, so it leaves this method unchecked.
            ArtType artType = ArtType.getValue(artTypeStr);
            switch(artType) {
                case URL_ART_SOURCE :
                    artSource = UrlArtSource.fromJsonObject(artSourceObject);
                    break;
                case ICON_ART_SOURCE:
                    artSource = IconArtSource.fromJsonObject(artSourceObject);
                    break;
                case BANNER_ART_SOURCE:
                    artSource = BannerArtSource.fromJsonObject(artSourceObject);
                    break;
            }
        }

        return artSource;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Both fields that equals compares feed the hash, so equal sources share a hash. A null
        // field is skipped.
        if (getAltText() != null) {
            hash += getAltText().hashCode();
        }
        if (getArtType() != null) {
            hash *= 33;
            hash += getArtType().hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ArtSource)) {
            return false;
        }
        ArtSource other = (ArtSource) obj;
        return EqualsHelper.nullCheckEquals(other.getAltText(), getAltText()) &&
                EqualsHelper.nullCheckEquals(other.getArtType(), getArtType());
    }
}
