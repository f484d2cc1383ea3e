/*
 * Describes a MAIN_ART card template made of an art source and an optional background image URL,
 * built directly or parsed from JSON. Equality and hashing depend only on the art source.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main art card template.
 */
public class MainArtTemplate extends Template {

    private final ArtSource mArt;
    private final String mBackgroundImageUrl;

    public MainArtTemplate(ArtSource artSource, String backgroundImageUrl) {
        // Passing MAIN_ART to the Template base sets which template kind this instance reports.
        super(TemplateType.MAIN_ART);
        mArt = artSource;
        mBackgroundImageUrl = backgroundImageUrl;
    }

    public ArtSource getArtSource() {
        return mArt;
    }

    /**
     * Parses a JSONObject into a MainArtTemplate object
     *
     * @param jsonObject JSON object representing a MainArtTemplate object
     * @return {@code MainArtTemplate}
     * @throws JSONException
     */
    public static MainArtTemplate fromJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        final ArtSource art = ArtSource.fromJsonObject(JSONUtils.getJSONObject(jsonObject, "art"));
        // The URL is read only when the key is present and not JSON null. An absent key and an
        // explicit null both leave it null instead of throwing.
        final String backgroundImageUrl = jsonObject.has("backgroundImageUrl") &&
                !jsonObject.isNull("backgroundImageUrl") ? jsonObject.getString("backgroundImageUrl") : null;
        return new MainArtTemplate(art, backgroundImageUrl);
    }

    @Override
    public int hashCode() {
        // Starts at 0 and adds the art hash only when the art source is non-null, so a template
        // without art hashes to 0.
        int code = 0;
        if (getArtSource() != null) {
            code += getArtSource().hashCode();
        }
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MainArtTemplate)) {
            return false;
        }
        MainArtTemplate other = (MainArtTemplate) obj;

        boolean valuesEqual = true;
        valuesEqual = valuesEqual && EqualsHelper.nullCheckEquals(other.getArtSource(), getArtSource());
        return valuesEqual;
    }
}
