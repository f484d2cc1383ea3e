/*
 * Passes the base API and the available version to the wrapper superclass, and reports 22 as the
 * required version in unsupported-method messages.
 */
package com.amazon.tv.devicecontrol.api.versions;

import com.amazon.tv.devicecontrol.api.DeviceControlServiceApiContract;

public class Version22To21Compatibility extends VersionCompatibleServiceApi {

    public Version22To21Compatibility(DeviceControlServiceApiContract baseApi, int currentVersion) {
        super(baseApi, currentVersion);
    }

    @Override
    int getRequiredVersion() {
        return 22;
    }
}
