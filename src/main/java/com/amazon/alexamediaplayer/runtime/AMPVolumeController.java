package com.amazon.alexamediaplayer.runtime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;

import com.amazon.alexamediaplayer.VolumeController;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * The {@link AMPVolumeController} is responsible for syncing local device/stream volume with
 * remote server states.
 *
 * Local device volume <-> {@link AMPVolumeController} <-> Remote server volume
 */

public class AMPVolumeController extends VolumeController {

    private static final NiceLogger LOGGER = Logger.forClass(AMPVolumeController.class);

    private final AudioManager audioManager;
    private final DeviceVolumeChangeObserver mDeviceVolumeChangeObserver;

    // Tracking most-recent volume so that we only send the server volume updates
    // when an actual change in the volume is detected.
    private float mPreviousVolumeLevel;

    private float decibelScale;

    public AMPVolumeController(Context context) {
        this((AudioManager) context.getSystemService(Context.AUDIO_SERVICE),
             new DeviceVolumeChangeObserver(context));
        try {
            // Reads the per-device dB offset from resources; a non-numeric string throws
            // NumberFormatException, which this catch does not handle.
            decibelScale = Float.parseFloat(context.getResources()
                    .getString(com.amazon.alexamediaplayer.runtime.transitionlibrary.R.string.decibel_scale));
        } catch (NullPointerException e) {
            LOGGER.wtf("This code should be unreachable, as there should be a default value.");
            // Setting a reasonable default just in case
            decibelScale = 0;
        }
    }

    AMPVolumeController(AudioManager audioManager, DeviceVolumeChangeObserver observer) {
        this.audioManager = audioManager;
        this.mDeviceVolumeChangeObserver = observer;
        // The observer calls back into this controller when the device volume changes.
        this.mDeviceVolumeChangeObserver.setVolumeController(this);
    }

    public void registerDeviceVolumeChangeListening() {
        mDeviceVolumeChangeObserver.registerVolumeChangeListening();
    }

    public void unregisterDeviceVolumeChangeListening() {
        mDeviceVolumeChangeObserver.unregisterVolumeChangeListening();
    }

    public void notifyInitialLevel() {
        LOGGER.d("notifyInitialLevel");
        // Runs the normal change path; since mPreviousVolumeLevel starts at 0, an initial volume
        // of 0 is not reported.
        onDeviceVolumeChanged();
    }

    /**
     * Notify registers when the volume has changed since the last notification.
     */
    @SuppressLint("WrongConstant")
    void onDeviceVolumeChanged() {
        LOGGER.i("onDeviceVolumeChanged");
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Example: volume 7 of max 15 gives about 0.467 before the decibel multiplier is undone
        // here.
        float volumePercent = Math.min(1f,
                translateScaledVolumeToPercent(volume, maxVolume) / getVolumeMultiplier());

        // Notifying only if the volume has changed.
        if (mPreviousVolumeLevel != volumePercent) {
            LOGGER.i("notifying device volume: " + volumePercent);
            mPreviousVolumeLevel = volumePercent;
            notifyDeviceVolumeChanged(volumePercent);
        }

    }

    /**
     * @param volumePercent A float value from 0 to 1, inclusive, representing a percentage of the
     *                      maximum volume
     * @return true if setDeviceVolume is successful. False otherwise.
     */
    @SuppressLint("WrongConstant")
    @Override
    public boolean setDeviceVolume(float volumePercent) {
        LOGGER.i("setDeviceVolume: " + volumePercent);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int scaledVolume = translateVolumePercentToAbsolute(volumePercent, maxVolume);
        // Example: 0.5 of max 15 rounds to 8; with decibelScale 6 the multiplier is about 0.501,
        // giving (int)4.01 = 4. The cast truncates.
        int newScaledVolume = (int)(scaledVolume * getVolumeMultiplier());

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newScaledVolume, AudioManager.FLAG_SHOW_UI);
        return true;
    }

    /**
     * Given a decibelScale, convert this to a multiplier you can scale the desired absolute scaled volume by
     * scaledVolume = scaledVolume * (10^(-decibelScale/20))
     */
    private float getVolumeMultiplier() {
        // A positive decibelScale lowers the volume: 20 dB gives 0.1, and -20 dB gives 10, which
        // can go past maxVolume.
        return (float) Math.pow(10, ((0 - decibelScale)/ 20.0));
    }

    private int translateVolumePercentToAbsolute(float desiredVolumePercent, int maxVolume) {
        // Rounds to the nearest step; 0.5 of 15 is 7.5, which becomes 8.
        return Math.round(desiredVolumePercent * maxVolume);
    }

    private float translateScaledVolumeToPercent(int volume, int maxVolume) {
        return (float) volume / maxVolume;
    }
}
