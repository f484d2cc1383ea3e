package com.amazon.tv.devicecontrol.api.versions;

import com.amazon.tv.devicecontrol.api.DeviceControlServiceApiContract;
import com.amazon.tv.devicecontrol.api.DeviceControlServiceApiWrapper;
import com.amazon.tv.devicecontrol.commons.DeviceControlApi;

/**
 * Subclasses override only the calls their service version lacks and route them to
 * getCompatibleMethod.
 */
abstract class VersionCompatibleServiceApi extends DeviceControlServiceApiWrapper {

    VersionCompatibleServiceApi(DeviceControlServiceApiContract nextServiceLayer, int version) {
        super(nextServiceLayer, version);
    }

    <T> T getCompatibleMethod(String methodName) {
        // The generic return type lets an override write "return getCompatibleMethod(...)" for any
        // return type, because the method never returns.
        String message = getErrorMessageForMethod(methodName);
        logError(message);
        // The error is logged before it is thrown, so callers that catch it still leave a trace.
        throw new DeviceControlApi.ResourceCurrentlyUnavailableException(message);
    }

    /** @param methodName The method being invoked that is unsupported
     @return The exception message to set */
    private String getErrorMessageForMethod(String methodName) {
        // For example, getMode with required 7 and current 6 gives "getMode: DCS API version 7 is
        // required. DCS API version 6 is available".
        return methodName + ": DCS API version " + getRequiredVersion() + " is required. DCS API version "
                + currentVersion + " is available";
    }

    /** @return The DCS API version required by this compatibility layer */
    abstract int getRequiredVersion();
}
