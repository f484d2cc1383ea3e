/*
 * Holds an icon-based art source made of alt text, an icon id and an icon style string. The alt
 * text and the ICON_ART_SOURCE type go to the ArtSource parent. fromJsonObject reads the three
 * strings from JSON, and equals/hashCode compare them by value.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Art source for rendering a card with icon.
 */
public class IconArtSource extends ArtSource {
    private static final String ICON_ID = "iconId";
    private static final String ICON_STYLES = "iconStyles";

    private final String mIconId;
    private final String mIconStyles;

    public IconArtSource(String altText, String iconId, String iconStyles) {
        super(altText, ArtType.ICON_ART_SOURCE);
        mIconId = iconId;
        mIconStyles = iconStyles;
    }

    public String getIconId() {
        return mIconId;
    }

    public String getIconStyles() {
        return mIconStyles;
    }

    /**
     * @param object the JSON equivalent of this object.
     * @return {@link IconArtSource} from the JSON representation.
     */
    public static IconArtSource fromJsonObject(final JSONObject object) throws JSONException {
        // A null JSON object yields null rather than an exception, so callers must handle a null
        // result.
        if (object == null) {
            return null;
        }

        String altText = JSONUtils.getString(object, "altText");
        String iconId = JSONUtils.getString(object, ICON_ID);
        String iconStyles = JSONUtils.getString(object, ICON_STYLES);
        return new IconArtSource(altText, iconId, iconStyles);
    }

    @Override
    public int hashCode() {
        // Mixes only the two icon fields: an id hash h1 and a styles hash h2 give h1 * 33 + h2,
        // and a null field adds nothing, so a null id leaves just h2.
        int result = 0;
        if (getIconId() != null) {
            result = result + getIconId().hashCode();
        }

        if (getIconStyles() != null) {
            result = result * 33 + getIconStyles().hashCode();
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (!(o instanceof IconArtSource)) {
            return false;
        }

        IconArtSource object = (IconArtSource) o;
        // The parent is checked first, so alt text and art type must match before the icon fields
        // are compared null-safely.
        result = super.equals(object);
        result = result && EqualsHelper.nullCheckEquals(object.getIconId(), getIconId());
        result = result && EqualsHelper.nullCheckEquals(object.getIconStyles(), getIconStyles());
        return result;
    }
}
