package com.amazon.alexamediaplayer;

/**
 * Told when the volume of the device changes.
 */
public interface DeviceVolumeChangedListener {
    /**
     * @param volume the new volume, from {@link AlexaMediaPlayer#VOLUME_MIN} to {@link AlexaMediaPlayer#VOLUME_MAX}
     */
    void onDeviceVolumeChanged(float volume);
}
