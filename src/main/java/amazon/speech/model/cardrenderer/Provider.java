/*
 * Holds the provider details of a player info card: two pieces of art read through
 * ArtSource.fromJsonObject and three strings, all taken from one JSON object by fromJsonObject and
 * exposed through getters.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content provider a player info card names: its name, logo and art.
 */
public class Provider {
    private final ArtSource mFallbackMainArt;
    private final ArtSource mProviderLogo;
    private final String mProviderName;
    private final String mProviderDisplayName;
    private final String mArtOverlay;

    /**
     * The last three parameters are all strings, so their order must match the call in
     * fromJsonObject, or names, display names and overlays swap without a compile error.
     */
    public Provider(ArtSource fallbackMainArt, ArtSource providerLogo, String providerName,
                    String providerDisplayName, String artOverlay) {
        mFallbackMainArt = fallbackMainArt;
        mProviderLogo = providerLogo;
        mProviderName = providerName;
        mProviderDisplayName = providerDisplayName;
        mArtOverlay = artOverlay;
    }

    public ArtSource getFallbackMainArt() {
        return mFallbackMainArt;
    }

    public ArtSource getProviderLogo() {
        return mProviderLogo;
    }

    public String getProviderName() {
        return mProviderName;
    }

    public String getProviderDisplayName() {
        return mProviderDisplayName;
    }

    public String getArtOverlay() {
        return mArtOverlay;
    }

    /**
     * Null for a null object; missing fields stay null.
     */
    public static Provider fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        // The two art fields are nested objects handed to ArtSource.fromJsonObject; the three
        // strings are read directly.
        return new Provider(ArtSource.fromJsonObject(JSONUtils.getJSONObject(object, "fallbackMainArt")),
                ArtSource.fromJsonObject(JSONUtils.getJSONObject(object, "providerLogo")),
                JSONUtils.getString(object, "providerName"),
                JSONUtils.getString(object, "providerDisplayName"),
                JSONUtils.getString(object, "artOverlay"));
    }
}
