/*
 * Blocks the mode query and the mode-listener registration, which need DCS API version 7, by
 * logging and throwing ResourceCurrentlyUnavailableException instead of reaching the base API.
 */
package com.amazon.tv.devicecontrol.api.versions;

import com.amazon.tv.devicecontrol.api.DeviceControlServiceApiContract;
import com.amazon.tv.devicecontrol.commons.DeviceControlApi;

import java.util.Collection;

public class Version7To6Compatibility extends VersionCompatibleServiceApi {

    public Version7To6Compatibility(DeviceControlServiceApiContract baseApi, int currentVersion) {
        super(baseApi, currentVersion);
    }

    /**
     * Never returns; with version 6 available, for example, it throws "getMode: DCS API version 7
     * is required. DCS API version 6 is available".
     */
    @Override
    public String getMode(Collection<String> capabilities) throws DeviceControlApi.UnboundServiceException {
        return getCompatibleMethod("getMode");
    }

    /**
     * The listener and capabilities are ignored, and the method always throws rather than
     * registering anything.
     */
    @Override
    public String registerModeListener(DeviceControlApi.ModeListener listener,
            Collection<String> capabilities) throws DeviceControlApi.UnboundServiceException {
        return getCompatibleMethod("registerModeListener");
    }

    @Override
    protected int getRequiredVersion() {
        return 7;
    }
}
