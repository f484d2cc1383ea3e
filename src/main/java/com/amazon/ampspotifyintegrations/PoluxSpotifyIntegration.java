/*
 * Gives the SpotifyIntegration contract fixed values: getProductId always returns 127, and
 * getModelName always returns one constant model-name string.
 */
package com.amazon.ampspotifyintegrations;

import com.amazon.alexamediaplayer.spotify.SpotifyIntegration;

public class PoluxSpotifyIntegration implements SpotifyIntegration {
    @Override // com.amazon.alexamediaplayer.spotify.SpotifyIntegration
    public int getProductId() {
        return 127;
    }

    @Override // com.amazon.alexamediaplayer.spotify.SpotifyIntegration
    public String getModelName() {
        return "FireTv_Omni_QLED";
    }
}
