package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The music provider of an audio item: its name and logo.
 */
public class ProviderInfo {
    private static final String PROVIDER_NAME = "providerName";
    private static final String PROVIDER_LOGO = "providerLogo";

    private final String providerName;
    private final ArtInfo providerLogo;

    public ProviderInfo(String providerName, ArtInfo providerLogo) {
        this.providerName = providerName;
        this.providerLogo = providerLogo;
    }

    public String getProviderName() {
        return providerName;
    }

    public ArtInfo getProviderLogo() {
        return providerLogo;
    }

    /**
     * @return the provider of the JSON object, or null for a null object
     */
    public static ProviderInfo fromJsonObject(JSONObject object) throws JSONException {
        // A null object gives null before any key is read.
        if (object == null) {
            return null;
        }
        // ArtInfo.fromJsonObject returns null when it gets a null object. So when the logo lookup
        // gives null, the provider is still built, with a null logo.
        return new ProviderInfo(JSONUtils.getString(object, PROVIDER_NAME),
                ArtInfo.fromJsonObject(JSONUtils.getJSONObject(object, PROVIDER_LOGO)));
    }
}
