/*
 * Gives the SpotifyIntegration contract fixed values: getProductId always returns 125, and
 * getModelName always returns one constant model-name string.
 */
package com.amazon.ampspotifyintegrations;

import com.amazon.alexamediaplayer.spotify.SpotifyIntegration;

public class NautlusSpotifyIntegration implements SpotifyIntegration {
    @Override // com.amazon.alexamediaplayer.spotify.SpotifyIntegration
    public int getProductId() {
        return 125;
    }

    @Override // com.amazon.alexamediaplayer.spotify.SpotifyIntegration
    public String getModelName() {
        return "FireTv_4_Series";
    }
}
