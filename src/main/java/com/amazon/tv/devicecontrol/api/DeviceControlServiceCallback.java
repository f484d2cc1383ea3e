package com.amazon.tv.devicecontrol.api;

/**
 * Callback class for Device Control Service.
 */
public interface DeviceControlServiceCallback {
    /**
     * Called when service is already in device memory and successfully bound to the current application process.
     */
    void onServiceConnected(DeviceControlServiceApi service);

    /**
     * Called when device control service doesn't exist on the device.
     */
    void onServiceDoesNotExist();
}
