/*
 * Supplies the flag name and weblab name that the abstract parent flag needs, for its multimodal
 * variant.
 */
package com.amazon.spotify.flagdefinitions;

public class WeblabMultimodalSpotifyHifiFlag extends WeblabSpotifyHifiFlag {
    public String getName() {
        return "spotify.weblabMultimodalSpotifyHifi";
    }

    protected String getWeblabName() {
        return "AMAZON_SPOTIFY_FLAC_MMCSM_674450";
    }
}
