/*
 * Reports a fixed model name and numeric product ID through the two getters of the
 * SpotifyIntegration interface.
 */
package com.amazon.ampspotifyintegrations;

import com.amazon.alexamediaplayer.spotify.SpotifyIntegration;

public class BodegSpotifyIntegration implements SpotifyIntegration {

    /**
     * Both constants are returned unchanged, so every call gives the same values.
     */
    private static final String MODEL_NAME = "Amazon_Ember_Artline";
    private static final int PRODUCT_ID = 131;

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    @Override
    public int getProductId() {
        return PRODUCT_ID;
    }
}
