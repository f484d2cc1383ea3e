/*
 * Passes the base API and the available version to the wrapper superclass, and supplies the
 * required version that the base class quotes when it rejects a call.
 */
package com.amazon.tv.devicecontrol.api.versions;

import com.amazon.tv.devicecontrol.api.DeviceControlServiceApiContract;

public class Version4To3Compatibility extends VersionCompatibleServiceApi {

    public Version4To3Compatibility(DeviceControlServiceApiContract baseApi, int currentVersion) {
        super(baseApi, currentVersion);
    }

    @Override
    protected int getRequiredVersion() {
        return 6;
    }
}
