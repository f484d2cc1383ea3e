/*
 * Supplies the flag name and weblab name that the abstract parent flag needs, for its headless
 * variant.
 */
package com.amazon.spotify.flagdefinitions;

public class WeblabHeadlessSpotifyHifiFlag extends WeblabSpotifyHifiFlag {
    public String getName() {
        return "spotify.weblabHeadlessSpotifyHifi";
    }

    protected String getWeblabName() {
        return "AMAZON_SPOTIFY_FLAC_HLCSM_677828";
    }
}
