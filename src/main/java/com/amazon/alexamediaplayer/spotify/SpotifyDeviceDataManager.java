/*
 * Keeps the latest Spotify device id and display name, and pushes a new display name to
 * SpotifyCommander. Empty or null inputs are ignored, so earlier values remain; only a non-empty
 * name queues a setDisplayName command.
 */
package com.amazon.alexamediaplayer.spotify;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;

import lombok.Getter;

public class SpotifyDeviceDataManager {
    private static final String TAG = AMPLogger.tagForClass(SpotifyDeviceDataManager.class);
    private final SpotifyCommander spotifyCommander;

    @Getter
    private String deviceId;

    @Getter
    private String deviceDisplayName;

    public SpotifyDeviceDataManager(SpotifyCommander spotifyCommander) {
        this.spotifyCommander = spotifyCommander;
    }

    /**
     * Sets the Spotify device data as appropriate, without a device ID.
     *
     * @param deviceDisplayName
     */
    public void onSpotifyDeviceDataChange(String deviceDisplayName){
        // The null id leaves the stored device id unchanged, apart from a debug log.
        onSpotifyDeviceDataChange(null, deviceDisplayName);
    }

    /**
     * Sets the Spotify device data as appropriate.
     *
     * @param deviceId
     * @param deviceDisplayName
     */
    public void onSpotifyDeviceDataChange(String deviceId, String deviceDisplayName){
        setDeviceId(deviceId);
        setSpotifyDisplayName(deviceDisplayName);
    }

    /**
     * The name is stored before being sent, so getDeviceDisplayName reflects it even if sending
     * fails.
     */
    private void setSpotifyDisplayName(String friendlyName) {
        if (!TextUtils.isEmpty(friendlyName)) {
            deviceDisplayName = friendlyName;
            try {
                spotifyCommander.setDisplayName(deviceDisplayName);
            } catch (SpotifyException e) {
                // The exception is logged and not rethrown, so callers never see a failed update.
                Log.e(TAG, "Error setting Spotify display name", e);
            }
        }
    }

    /**
     * Empty or null ids keep the previous value, which stays null until a non-empty id arrives.
     */
    private void setDeviceId(String newDeviceId) {
        if (!TextUtils.isEmpty(newDeviceId)) {
            deviceId = newDeviceId;
        } else {
            Log.d(TAG, "Received null deviceId for Spotify");
        }
    }
}
