package com.amazon.alexamediaplayer.runtime;

/**
 * Enumeration for device modes
 */
public enum DeviceMode {
    /**
     * Values come from the device control service's mode strings; Unknown covers any other value.
     */
    FireTV,
    Echo,
    Unknown
}
