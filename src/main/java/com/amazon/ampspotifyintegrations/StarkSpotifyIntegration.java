package com.amazon.ampspotifyintegrations;

import com.amazon.alexamediaplayer.spotify.SpotifyIntegration;

/**
 * No Spotify product id is known here for this model, so it reports the id given to models
 * without one, 1, under its device family's model name.
 */
public class StarkSpotifyIntegration implements SpotifyIntegration {

    private static final String MODEL_NAME = "FireTv";
    /**
     * Shared by every model without an id of its own, so it does not tell this model apart.
     */
    private static final int PRODUCT_ID = 1;

    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    @Override
    public int getProductId() {
        return PRODUCT_ID;
    }
}
