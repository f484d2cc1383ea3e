/*
 * Media convergence flag for the multimodal app, defaulting to "1". The weblab name is chosen by
 * API level in three bands: P and above, N up to below P, and below N. For example, a device at
 * API 26 falls in the middle band.
 */
package com.amazon.alexa.mediabrowserservice.flagdefinitions;

import android.os.Build;

public class WeblabMediaConvergenceMultimodalFlag extends WeblabMediaConvergenceFlag {

    @Override
    protected String getWeblabName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return "DEVICE_MEDIA_CONVERGENCE_563989";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return "DEVICE_MEDIA_CONVERGENCE_563991";
        } else {
            return "DEVICE_MEDIA_CONVERGENCE_774965";
        }
    }

    @Override
    public String getDefaultValue() {
        return "1";
    }
}
