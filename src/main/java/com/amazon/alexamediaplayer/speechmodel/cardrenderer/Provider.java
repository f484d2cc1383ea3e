/*
 * Holds details about the content provider: fallback main art, a logo, a name, an optional display
 * name and an art overlay string. fromJsonObject reads these from JSON and assembles a Provider
 * through its Builder. Either constructor can also build one directly. Equality and hashing use
 * the two art sources, the name and the overlay.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides metadata about related resources
 */
public class Provider {
    private static final String PROVIDER_LOGO = "providerLogo";
    private static final String PROVIDER_NAME = "providerName";
    private static final String PROVIDER_DISPLAY_NAME = "providerDisplayName";
    private static final String ART_OVERLAY = "artOverlay";
    private static final String FALLBACK_MAIN_ART = "fallbackMainArt";

    private ArtSource mFallbackMainArt;
    private ArtSource mProviderLogo;
    private String mProviderName;
    private String mProviderDisplayName;
    private String mArtOverlay;

    /**
     * Direct constructor; it takes no display name, so getProviderDisplayName() returns null for
     * instances made this way.
     */
    public Provider(ArtSource fallbackMainArt, ArtSource providerLogo, String providerName, String artOverlay) {
        this.mFallbackMainArt = fallbackMainArt;
        this.mProviderLogo = providerLogo;
        this.mProviderName = providerName;
        this.mArtOverlay = artOverlay;
    }

    public Provider(Builder builder) {
        this.mFallbackMainArt = builder.mFallbackMainArt;
        this.mProviderLogo = builder.mProviderLogo;
        this.mProviderName = builder.mProviderName;
        this.mProviderDisplayName = builder.mProviderDisplayName;
        this.mArtOverlay = builder.mArtOverlay;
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
     * A null object gives null. Both art sources come from ArtSource.fromJsonObject, while the
     * name and overlay are plain string reads.
     */
    public static Provider fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }

        Builder builder = Builder.aProvider();

        ArtSource fallbackMainArt = ArtSource.fromJsonObject(JSONUtils.getJSONObject(object, FALLBACK_MAIN_ART));
        ArtSource providerLogo = ArtSource.fromJsonObject(JSONUtils.getJSONObject(object, PROVIDER_LOGO));
        String providerName = JSONUtils.getString(object, PROVIDER_NAME);
        String artOverlay = JSONUtils.getString(object, ART_OVERLAY);
        // The display name is read only when the key exists and is not JSON null, so both "absent"
        // and explicit null give a null display name.
        String providerDisplayName = null;

        if (object.has(PROVIDER_DISPLAY_NAME) && !object.isNull(PROVIDER_DISPLAY_NAME)) {
            providerDisplayName = JSONUtils.getString(object, PROVIDER_DISPLAY_NAME);
        }

        builder = builder.withFallbackMainArt(fallbackMainArt)
                .withProviderLogo(providerLogo)
                .withProviderName(providerName)
                .withArtOverlay(artOverlay)
                .withProviderDisplayName(providerDisplayName);

        return builder.build();
    }

    @Override
    public int hashCode() {
        // Starts at 0 and adds each non-null field in a fixed order, multiplying by 33 before each
        // later term. A Provider with every field null hashes to 0. When only the name is set, the
        // result is just the name's String hash, because 0 * 33 contributes nothing.
        int hash = 0;

        if (this.getFallbackMainArt() != null) {
            hash += this.getFallbackMainArt().hashCode();
        }

        if (this.getProviderLogo() != null) {
            hash = hash * 33 + this.getProviderLogo().hashCode();
        }

        if (this.getProviderName() != null) {
            hash = hash * 33 + this.getProviderName().hashCode();
        }

        if (this.getArtOverlay() != null) {
            hash = hash * 33 + this.getArtOverlay().hashCode();
        }

        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Provider)) {
            return false;
        }

        Provider otherObj = (Provider) obj;

        // Each field is compared through EqualsHelper.nullCheckEquals, in the same four fields and
        // order that hashCode combines.
        boolean equal = (EqualsHelper.nullCheckEquals(otherObj.getFallbackMainArt(), this.getFallbackMainArt()))
                && (EqualsHelper.nullCheckEquals(otherObj.getProviderLogo(), this.getProviderLogo()))
                && (EqualsHelper.nullCheckEquals(otherObj.getProviderName(), this.getProviderName()))
                && (EqualsHelper.nullCheckEquals(otherObj.getArtOverlay(), this.getArtOverlay()));

        return equal;
    }

    /**
     * Builder made only through aProvider(); each setter stores its value and returns this
     * builder, and unset fields stay null.
     */
    public static class Builder {
        private ArtSource mFallbackMainArt;
        private ArtSource mProviderLogo;
        private String mProviderName;
        private String mProviderDisplayName;
        private String mArtOverlay;

        private Builder() {
        }

        public static Builder aProvider() {
            return new Builder();
        }

        public Builder withFallbackMainArt(ArtSource fallbackMainArt) {
            this.mFallbackMainArt = fallbackMainArt;
            return this;
        }


        public Builder withProviderLogo(ArtSource providerLogo) {
            this.mProviderLogo = providerLogo;
            return this;
        }

        public Builder withProviderName(String providerName) {
            this.mProviderName = providerName;
            return this;
        }

        /**
         * The parameter reuses the field's name, so the explicit this. qualifier is what assigns
         * the builder field instead of the parameter.
         */
        public Builder withProviderDisplayName(String mProviderDisplayName) {
            this.mProviderDisplayName = mProviderDisplayName;
            return this;
        }

        public Builder withArtOverlay(String artOverlay) {
            this.mArtOverlay = artOverlay;
            return this;
        }

        public Provider build() {
            return new Provider(this);
        }
    }
}
