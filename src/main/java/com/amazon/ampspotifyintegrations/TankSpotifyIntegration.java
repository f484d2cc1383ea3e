/*
 * Gives the SpotifyIntegration contract fixed values: getProductId always returns 99, and
 * getModelName always returns one constant model string.
 */
package com.amazon.ampspotifyintegrations;

import com.amazon.alexamediaplayer.spotify.SpotifyIntegration;

public class TankSpotifyIntegration implements SpotifyIntegration {
    @Override // com.amazon.alexamediaplayer.spotify.SpotifyIntegration
    public int getProductId() {
        return 99;
    }

    @Override // com.amazon.alexamediaplayer.spotify.SpotifyIntegration
    public String getModelName() {
        return "FireTv";
    }
}
