/*
 * Wraps a service API layer together with the available version, and supplies 13 as the required
 * DCS API version quoted by unsupported-call error messages.
 */
package com.amazon.tv.devicecontrol.api.versions;

import com.amazon.tv.devicecontrol.api.DeviceControlServiceApiContract;

public class Version13to12Compatibility extends VersionCompatibleServiceApi {

    public Version13to12Compatibility(DeviceControlServiceApiContract baseApi, int currentVersion) {
        super(baseApi, currentVersion);
    }

    @Override
    protected int getRequiredVersion() {
        return 13;
    }
}
