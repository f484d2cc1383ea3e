/*
 * Gives the SpotifyIntegration contract fixed values: getProductId always returns 71, and
 * getModelName always returns one constant model string.
 */
package com.amazon.ampspotifyintegrations;

import com.amazon.alexamediaplayer.spotify.SpotifyIntegration;

public class RhodesSpotifyIntegration implements SpotifyIntegration {
    @Override // com.amazon.alexamediaplayer.spotify.SpotifyIntegration
    public int getProductId() {
        return 71;
    }

    @Override // com.amazon.alexamediaplayer.spotify.SpotifyIntegration
    public String getModelName() {
        return "Echo_Show_8";
    }
}
