/*
 * Gives the SpotifyIntegration contract fixed values: getProductId always returns 77, and
 * getModelName always returns one constant model-name string.
 */
package com.amazon.ampspotifyintegrations;

import com.amazon.alexamediaplayer.spotify.SpotifyIntegration;

public class CyprssSpotifyIntegration implements SpotifyIntegration {
    @Override // com.amazon.alexamediaplayer.spotify.SpotifyIntegration
    public int getProductId() {
        return 77;
    }

    @Override // com.amazon.alexamediaplayer.spotify.SpotifyIntegration
    public String getModelName() {
        return "Echo_Show_15_gen2";
    }
}
