/*
 * Passes the base API and the available version to the wrapper superclass, and reports 19 as the
 * required version in unsupported-method messages.
 */
package com.amazon.tv.devicecontrol.api.versions;

import com.amazon.tv.devicecontrol.api.DeviceControlServiceApiContract;

public class Version19To16Compatibility extends VersionCompatibleServiceApi {

    public Version19To16Compatibility(DeviceControlServiceApiContract baseApi, int currentVersion) {
        super(baseApi, currentVersion);
    }

    @Override
    int getRequiredVersion() {
        return 19;
    }
}
