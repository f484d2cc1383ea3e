/*
 * Mirrors volume in both directions between the device and the SpotifyCommander, scaling between a
 * 0..1 fraction and 0..SPOTIFY_MAX_VOLUME. PLAY enables Spotify-originated volume changes at once.
 * PAUSE posts a VolumeChangeTimeout on the Handler that disables them after fifteen minutes,
 * unless a PLAY has bumped the shared serial in between. Applied Spotify changes are counted and
 * reported as one metric ten seconds after the first change of each batch. setVolumeController
 * must be called before Spotify changes can reach the device.
 */
package com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners;

import android.os.Handler;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.DeviceVolumeChangedListener;
import com.amazon.alexamediaplayer.VolumeController;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.metrics.SpotifyMetrics;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.annotations.VisibleForTesting;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the device volume and the Spotify ESDK volume in sync: applies {@link SpotifyEvents#VOLUME_CHANGED}
 * to the device and forwards device volume changes to Spotify. Spotify volume changes are disabled
 * after playback has been paused for a while.
 */
public class SpotifyEsdkVolumeController implements DeviceVolumeChangedListener, SpotifyEventListener {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(SpotifyEsdkVolumeController.class);

    /**
     * Null until setVolumeController is called; while null, VOLUME_CHANGED events are dropped
     * without being counted.
     */
    private VolumeController mAMPVolumeController;

    private final SpotifyCommander mCommander;
    private final Handler handler;
    /**
     * Generation counter: each PLAY, and each PAUSE that posts a timeout, increments it, so a
     * pending VolumeChangeTimeout acts only if its captured value is still current.
     */
    private AtomicLong serial;
    private boolean isPaused;
    private boolean volumeChangeEnabled;
    private boolean spotifyConnectVolumeChanged;

    /**
     * Maximum volume value in Spotify's volume range.
     */
    static final int SPOTIFY_MAX_VOLUME = 65535;

    public SpotifyEsdkVolumeController(
            final Handler handler,
            final SpotifyCommander commander,
            final IMetricsRecorder metricsRecorder) {
        this(handler, commander, new AtomicLong(), metricsRecorder);
    }

    @VisibleForTesting
    SpotifyEsdkVolumeController(
            final Handler handler,
            final SpotifyCommander commander,
            final AtomicLong atomicLong,
            final IMetricsRecorder metricsRecorder) {
        this.handler = handler;
        mCommander = commander;
        serial = atomicLong;
        // Starting paused with changes disabled means VOLUME_CHANGED and PAUSE events are ignored
        // until the first PLAY arrives.
        isPaused = true;
        volumeChangeEnabled = false;
        this.metricsRecorder = metricsRecorder;
        spotifyConnectVolumeChanged = false;
    }

    public void setVolumeController(VolumeController volumeController){
        this.mAMPVolumeController = volumeController;
    }

    @Override
    public EnumSet<SpotifyEvents> getInterestedEvents() {
        return EnumSet.of(SpotifyEvents.VOLUME_CHANGED, SpotifyEvents.PAUSE, SpotifyEvents.PLAY);
    }

    @Override
    public void onEvent(final SpotifyEvents event, final SpotifyPlaybackState state) {
        switch (event) {
            case VOLUME_CHANGED:
                volumeChangedHelper(state);
                break;
            case PAUSE:
                // A repeated PAUSE neither posts a second timeout nor restarts the fifteen-minute
                // window.
                if (isPaused()) {
                    break;
                }

                isPaused = true;
                // Increments first and hands the new value to the timeout, e.g. serial 3 becomes 4
                // and the runnable remembers 4.
                handler.postDelayed(new VolumeChangeTimeout(serial.incrementAndGet()), VOLUME_CHANGED_TIMEOUT);
                break;
            case PLAY:
                isPaused = false;
                // Invalidates any pending timeout: with serial now 5, a runnable holding 4 returns
                // without disabling.
                serial.getAndIncrement();
                setSpotifyVolumeChangeEnabled(true);
                break;
            default:
                LOGGER.e("Undesired Spotify Event: %s", event);
        }
    }

    @Override
    public void onDeviceVolumeChanged(float v) {
        notifyDeviceVolumeChanged(v);
    }

    /**
     * Notify Spotify that device volume is changed.
     *
     * @param volume volume as a fraction of the maximum
     */
    @VisibleForTesting
    void notifyDeviceVolumeChanged(final float volume) {
        // Rounds the fraction to the nearest Spotify step, e.g. 0.5 gives Math.round(32767.5) =
        // 32768.
        final int spotifyVolume = convertVolumePercentToSpotifyVolume(volume);
        try {
            LOGGER.d("Notifying spotify of device volume change: " + spotifyVolume);
            mCommander.updateVolume(spotifyVolume);
        } catch (final SpotifyException e) {
            // A SpotifyException is logged and swallowed, so the device change stands even when
            // Spotify was not updated.
            LOGGER.wtf("Unable to set volume");
        }
    }

    /**
     * Convert volume percentage to Spotify-defined volume range.
     *
     * @param volumePercent volume percentage
     * @return volume in Spotify-defined volume number
     */
    private static int convertVolumePercentToSpotifyVolume(float volumePercent) {
        return Math.round(SPOTIFY_MAX_VOLUME * volumePercent);
    }

    private synchronized void volumeChangedHelper(SpotifyPlaybackState state) {
        if(volumeChangeEnabled) {
            long spotifyVolume = state.mVolume;
            LOGGER.d("Requested volume change. new volume = %d", spotifyVolume);
            if (mAMPVolumeController != null) {
                // Maps mVolume back to a fraction, e.g. 32768 / 65535 is about 0.5.
                mAMPVolumeController.setDeviceVolume(convertSpotifyVolumeToPercent(state.mVolume));
                volumeChangedMetricCounter += 1;
                // Only the first change after a report posts the metric; later changes within
                // those ten seconds just add to the counter.
                if (!spotifyConnectVolumeChanged) {
                    spotifyConnectVolumeChanged = true;
                    handler.postDelayed(new SpotifyVolumeChangedMetric(), VOLUME_CHANGED_METRIC_TIMEOUT);
                }
            }
        }
    }

    private synchronized void recordVolumeChangedMetric() {
        metricsRecorder.recordCount(SpotifyMetrics.CONNECT_VOLUME_CHANGED, volumeChangedMetricCounter);
        // Resetting both counter and flag lets the next change open a new ten-second window.
        volumeChangedMetricCounter = 0;
        spotifyConnectVolumeChanged = false;
    }

    private synchronized void setSpotifyVolumeChangeEnabled(boolean isEnabled) {
        // The commander is told first; volumeChangeEnabled then gates volumeChangedHelper locally.
        mCommander.setVolumeChangeEnabled(isEnabled);
        volumeChangeEnabled = isEnabled;
    }

    @VisibleForTesting
    boolean isPaused() {
        return isPaused;
    }

    /**
     * Convert Spotify-defined volume number to volume percentage.
     *
     * @param spotifyVolume volume in Spotify-defined volume number
     * @return volume percentage
     */
    private static float convertSpotifyVolumeToPercent(long spotifyVolume) {
        return ((float) spotifyVolume) / SPOTIFY_MAX_VOLUME;
    }

    private static final long VOLUME_CHANGED_TIMEOUT = TimeUnit.MINUTES.toMillis(15);
    private static final long VOLUME_CHANGED_METRIC_TIMEOUT = 10000;
    private final IMetricsRecorder metricsRecorder;
    /**
     * Static, so the count is shared by every instance of this class in the process.
     */
    private static long volumeChangedMetricCounter = 0;

    @VisibleForTesting
    final class VolumeChangeTimeout implements Runnable {
        private final long originalSerial;

        VolumeChangeTimeout(final long originalSerial) {
            this.originalSerial = originalSerial;
        }

        @Override
        public void run() {
            // A PLAY since this timeout was posted changed the serial, so the newer state wins and
            // nothing is disabled.
            if (serial.get() != originalSerial) {
                return;
            }

            setSpotifyVolumeChangeEnabled(false);
        }
    }

    final class SpotifyVolumeChangedMetric implements Runnable {
        @Override
        public void run() {
            recordVolumeChangedMetric();
        }
    }
}
