/*
 * Passes the base API and the available version to the wrapper superclass, and reports 28 as the
 * required version in unsupported-method messages.
 */
package com.amazon.tv.devicecontrol.api.versions;

import com.amazon.tv.devicecontrol.api.DeviceControlServiceApiContract;

public class Version28To27Compatibility extends VersionCompatibleServiceApi {

    public Version28To27Compatibility(DeviceControlServiceApiContract baseApi, int currentVersion) {
        super(baseApi, currentVersion);
    }

    @Override
    int getRequiredVersion() {
        return 28;
    }
}
