/*
 * Passes the base API and the available version to the wrapper superclass, and reports 21 as the
 * required version in unsupported-method messages.
 */
package com.amazon.tv.devicecontrol.api.versions;

import com.amazon.tv.devicecontrol.api.DeviceControlServiceApiContract;

public class Version21To20Compatibility extends VersionCompatibleServiceApi {

    public Version21To20Compatibility(DeviceControlServiceApiContract baseApi, int currentVersion) {
        super(baseApi, currentVersion);
    }

    @Override
    int getRequiredVersion() {
        return 21;
    }
}
