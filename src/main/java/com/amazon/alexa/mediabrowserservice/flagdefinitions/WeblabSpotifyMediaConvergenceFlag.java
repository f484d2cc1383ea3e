/*
 * Media convergence flag that loadFlag selects for the SMBS package, with a fixed weblab name and
 * a default of "1".
 */
package com.amazon.alexa.mediabrowserservice.flagdefinitions;

public class WeblabSpotifyMediaConvergenceFlag extends WeblabMediaConvergenceFlag {

    @Override
    public String getDefaultValue() {
        return "1";
    }

    @Override
    protected String getWeblabName() {
        return "DEVICE_MEDIA_CONVERGENCE_902206";
    }
}
