/*
 * Passes the base API and the available version to the wrapper superclass, and reports 9 as the
 * required version in unsupported-method messages.
 */
package com.amazon.tv.devicecontrol.api.versions;

import com.amazon.tv.devicecontrol.api.DeviceControlServiceApiContract;

public class Version9To8Compatibility extends VersionCompatibleServiceApi {

    public Version9To8Compatibility(DeviceControlServiceApiContract baseApi, int currentVersion) {
        super(baseApi, currentVersion);
    }

    @Override
    protected int getRequiredVersion() {
        return 9;
    }
}
