/*
 * Media convergence flag for the headless app, defaulting to "1", so any parse failure reads as 1.
 * It uses one weblab name below Android N and another from N upward.
 */
package com.amazon.alexa.mediabrowserservice.flagdefinitions;

import android.os.Build;

public class WeblabMediaConvergenceHeadlessFlag extends WeblabMediaConvergenceFlag {

    @Override
    protected String getWeblabName() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "DEVICE_MEDIA_CONVERGENCE_774966";
        } else {
            return "DEVICE_MEDIA_CONVERGENCE_564005";
        }
    }

    @Override
    public String getDefaultValue() {
        return "1";
    }
}
