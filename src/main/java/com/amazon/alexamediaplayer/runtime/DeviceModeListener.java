package com.amazon.alexamediaplayer.runtime;

/**
 * Listen to mode changes from device control service
 */
public interface DeviceModeListener {
    /**
     * Called on the handler's thread, and only when the mode actually differs from the previous
     * one.
     */
    void onModeChanged(DeviceMode newMode);
}
