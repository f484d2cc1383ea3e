/*
 * Passes the base API and the available version to the wrapper superclass, and reports 20 as the
 * required version in unsupported-method messages.
 */
package com.amazon.tv.devicecontrol.api.versions;

import com.amazon.tv.devicecontrol.api.DeviceControlServiceApiContract;

public class Version20To19Compatibility extends VersionCompatibleServiceApi {

    public Version20To19Compatibility(DeviceControlServiceApiContract baseApi, int currentVersion) {
        super(baseApi, currentVersion);
    }

    @Override
    int getRequiredVersion() {
        return 20;
    }
}
