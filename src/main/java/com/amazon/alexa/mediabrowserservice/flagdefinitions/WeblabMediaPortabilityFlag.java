/*
 * Fallback media convergence flag that loadFlag uses for unrecognised package names, with one
 * fixed weblab name and a default of "0".
 */
package com.amazon.alexa.mediabrowserservice.flagdefinitions;

public class WeblabMediaPortabilityFlag extends WeblabMediaConvergenceFlag {

    @Override
    public String getDefaultValue() {
        return "0";
    }

    @Override
    protected String getWeblabName() {
        return "DEVICE_MEDIA_CONVERGENCE_564007";
    }
}
