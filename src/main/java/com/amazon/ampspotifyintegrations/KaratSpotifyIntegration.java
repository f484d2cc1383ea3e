/*
 * Gives the SpotifyIntegration contract fixed values: getProductId always returns 93, and
 * getModelName always returns one constant model string.
 */
package com.amazon.ampspotifyintegrations;

import com.amazon.alexamediaplayer.spotify.SpotifyIntegration;

public class KaratSpotifyIntegration implements SpotifyIntegration {
    @Override // com.amazon.alexamediaplayer.spotify.SpotifyIntegration
    public int getProductId() {
        return 93;
    }

    @Override // com.amazon.alexamediaplayer.spotify.SpotifyIntegration
    public String getModelName() {
        return "FireTv";
    }
}
