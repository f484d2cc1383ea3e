/*
 * Passes the base API and the available version to the wrapper superclass, and reports 5 as the
 * required version in unsupported-method messages.
 */
package com.amazon.tv.devicecontrol.api.versions;

import com.amazon.tv.devicecontrol.api.DeviceControlServiceApiContract;

public class Version5To4Compatibility extends VersionCompatibleServiceApi {


    public Version5To4Compatibility(DeviceControlServiceApiContract baseApi, int currentVersion) {
        super(baseApi, currentVersion);
    }

    @Override
    int getRequiredVersion() {
        return 5;
    }
}
