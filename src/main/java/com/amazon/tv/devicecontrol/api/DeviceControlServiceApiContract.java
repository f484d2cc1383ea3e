package com.amazon.tv.devicecontrol.api;

import com.amazon.tv.devicecontrol.commons.DeviceControlApi;

/**
 * Describes interface that every DCS api implementation must support.
 */
public interface DeviceControlServiceApiContract extends DeviceControlApi.StateApi, DeviceControlApi.DeviceCapabilitiesApi {
    /**
     * More user-friendly version of {@link android.util.Log#i(String, String)} that allows to log all commands in one place
     * @param message Message to be posted to console
     */
    void log(String message);
    /**
     * More user-friendly version of {@link android.util.Log#e(String, String)} that allows to log all commands in one place
     * @param message Message to be posted to console
     */
    void logError(String message);

    /**
     * Internal call that re-registers all listeners stored as {@link ListenerDescriptor}
     */
    void reRegisterListeners();
}
