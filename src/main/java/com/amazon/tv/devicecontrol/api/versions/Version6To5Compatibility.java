/*
 * Passes the base API and the available version to the wrapper superclass, and reports 6 as the
 * required version in unsupported-method messages.
 */
package com.amazon.tv.devicecontrol.api.versions;

import com.amazon.tv.devicecontrol.api.DeviceControlServiceApiContract;

public class Version6To5Compatibility extends VersionCompatibleServiceApi {

    public Version6To5Compatibility(DeviceControlServiceApiContract baseApi, int currentVersion) {
        super(baseApi, currentVersion);
    }

    @Override
    protected int getRequiredVersion() {
        return 6;
    }
}
