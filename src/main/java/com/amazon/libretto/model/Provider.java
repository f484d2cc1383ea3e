/*
 * Immutable description of the service behind playback: name, display name, art type, and an art
 * reference whose form depends on that type. The constructor resolves the art reference once, so
 * the getters return stored values and toString gives the plain provider name.
 */
package com.amazon.libretto.model;

import android.text.TextUtils;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.ArtType;

/**
 * A provider is a representation of the service/app that powers the playback.
 */
public class Provider {
    private final String mProvider;
    private final String mProviderDisplayName;
    private final String mProviderArtResource;
    private final ArtType mArtType;

    public Provider(String providerName,
                    String providerDisplayName,
                    String providerArtResource,
                    ArtType artType) {
        mProvider = providerName;
        mProviderDisplayName = providerDisplayName;
        mArtType = artType;
        // Icon art becomes a resource name: "my-app" gives "f_ic_provider_my_app", and a null or
        // empty value gives "". URL art is kept exactly as given. A null art type throws
        // NullPointerException at the switch.
        switch (mArtType) {
            case ICON_ART_SOURCE:
                if (!TextUtils.isEmpty(providerArtResource)) {
                    // build the icon resource name, with hyphens turned into underscores
                    mProviderArtResource = "f_ic_provider_" + providerArtResource.replaceAll("-", "_");
                } else {
                    mProviderArtResource = "";
                }
                break;
            case URL_ART_SOURCE:
                mProviderArtResource = providerArtResource;
                break;
            default:
                // Any other art type fails construction, so a built Provider always has a resolved
                // art reference.
                throw new UnsupportedOperationException(
                        String.format("Art source [%s] is not supported", mArtType));

        }
    }

    public String getProviderName() {
        return mProvider;
    }

    public String getProviderDisplayName() {
        return mProviderDisplayName;
    }

    public String getProviderArtResource() {
        return mProviderArtResource;
    }

    public ArtType getArtType() {
        return mArtType;
    }

    @Override
    public String toString() {
        return mProvider;
    }
}
