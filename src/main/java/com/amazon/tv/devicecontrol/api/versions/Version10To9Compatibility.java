/*
 * Wraps a service API layer together with the available version, and reports 10 as the DCS API
 * version that unsupported-method error messages require.
 */
package com.amazon.tv.devicecontrol.api.versions;

import com.amazon.tv.devicecontrol.api.DeviceControlServiceApiContract;

public class Version10To9Compatibility extends VersionCompatibleServiceApi {

    public Version10To9Compatibility(DeviceControlServiceApiContract baseApi, int currentVersion) {
        super(baseApi, currentVersion);
    }

    @Override
    protected int getRequiredVersion() {
        return 10;
    }
}
