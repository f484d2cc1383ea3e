/*
 * Art drawn from a device icon: an ArtSource of type ICON_ART_SOURCE that adds an icon id and
 * styles to the base alt text, and extends the base equals and hashCode with those two fields.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Art drawn from an icon of the device, by its id and styles.
 */
public class IconArtSource extends ArtSource {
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
     * A null object gives null, not an instance.
     */
    public static IconArtSource fromJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        return new IconArtSource(JSONUtils.getString(jsonObject, "altText"),
                JSONUtils.getString(jsonObject, "iconId"), JSONUtils.getString(jsonObject, "iconStyles"));
    }

    @Override
    public int hashCode() {
        // Each non-null field folds in as result * 33 + its hash and a null field is skipped, so
        // iconId "a" with null styles gives base * 33 + 97.
        int result = super.hashCode();
        if (null != getIconId()) {
            result = result * 33 + getIconId().hashCode();
        }
        if (null != getIconStyles()) {
            result = result * 33 + getIconStyles().hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // Only IconArtSource instances can be equal; the base check runs before the two field
        // comparisons.
        if (!(other instanceof IconArtSource)) {
            return false;
        }
        IconArtSource otherIcon = (IconArtSource) other;
        return super.equals(otherIcon)
                && EqualsHelper.nullCheckEquals(otherIcon.getIconId(), getIconId())
                && EqualsHelper.nullCheckEquals(otherIcon.getIconStyles(), getIconStyles());
    }
}
