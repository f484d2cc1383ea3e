package com.amazon.alexamediaplayer;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Controls the volume of the device and of the player, and tells listeners about device volume
 * changes. Subclasses set the device volume.
 */
public abstract class VolumeController {
    /**
     * Copy-on-write sets let a listener register or unregister during a notification loop without
     * a ConcurrentModificationException. A listener added twice is kept once.
     */
    private final CopyOnWriteArraySet<DeviceVolumeChangedListener> mDeviceVolumeListeners =
            new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<PlayerVolumeRequestListener> mPlayerVolumeListeners =
            new CopyOnWriteArraySet<>();

    /**
     * @param volumePercent from {@link AlexaMediaPlayer#VOLUME_MIN} to {@link AlexaMediaPlayer#VOLUME_MAX}
     * @return true if the device volume was set
     */
    public abstract boolean setDeviceVolume(float volumePercent);

    /**
     * Sets the volume the player plays at, apart from the device volume.
     */
    public void setPlayerVolume(float volume) {
        // Every registered player listener gets the request. With none registered, nothing
        // happens.
        for (PlayerVolumeRequestListener listener : mPlayerVolumeListeners) {
            listener.onPlayerVolumeRequested(volume);
        }
    }

    /**
     * Subclasses call this when the device volume has changed.
     */
    protected void notifyDeviceVolumeChanged(float volume) {
        for (DeviceVolumeChangedListener listener : mDeviceVolumeListeners) {
            listener.onDeviceVolumeChanged(volume);
        }
    }

    public void registerDeviceVolumeChangedListener(DeviceVolumeChangedListener listener) {
        // A null listener is ignored rather than stored, so the notify loop never meets one.
        if (listener != null) {
            mDeviceVolumeListeners.add(listener);
        }
    }

    public void unregisterDeviceVolumeChangedListener(DeviceVolumeChangedListener listener) {
        if (listener != null) {
            mDeviceVolumeListeners.remove(listener);
        }
    }

    void registerPlayerVolumeChangedListener(PlayerVolumeRequestListener listener) {
        // Package-private, so only code in this package can wire a player in.
        mPlayerVolumeListeners.add(listener);
    }

    void unregisterPlayerVolumeChangedListener(PlayerVolumeRequestListener listener) {
        mPlayerVolumeListeners.remove(listener);
    }
}
