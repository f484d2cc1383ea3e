/*
 * Passes the base API and the available version to the wrapper superclass, and reports 8 as the
 * required version in unsupported-method messages.
 */
package com.amazon.tv.devicecontrol.api.versions;

import com.amazon.tv.devicecontrol.api.DeviceControlServiceApiContract;

public class Version8To7Compatibility extends VersionCompatibleServiceApi {

    public Version8To7Compatibility(DeviceControlServiceApiContract baseApi, int currentVersion) {
        super(baseApi, currentVersion);
    }

    @Override
    protected int getRequiredVersion() {
        return 8;
    }
}
