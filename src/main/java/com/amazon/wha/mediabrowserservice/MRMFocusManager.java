/*
 * Puts a deferral layer in front of a FocusManager. Acquiring the "Content" channel first claims
 * AudioPlayer content focus on the sync client. It then holds back the real channel acquisition
 * while "amazon.speech.sim" holds system audio focus, polling every 1000 ms on a shared scheduler.
 * A mixable track is told to play ducked while it waits. Releasing stops the polling, drops
 * content focus and releases the channel. Focus changes coming back from the FocusManager are
 * mirrored onto content focus. The package in focus is read by reflection, and any failure reads
 * as empty, which means no delay.
 */
package com.amazon.wha.mediabrowserservice;

import amazon.media.AmazonAudioManager;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.content.Context;
import android.media.AudioManager;

import com.amazon.alexa.mediabrowserservice.focusmanager.AudioFocusChangeListener;
import com.amazon.alexa.mediabrowserservice.focusmanager.FocusManager;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.avscommon.avs.ContentType;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerActivity;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerInterface;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MRMFocusManager extends FocusManagerInterface implements AudioFocusChangeListener {
    private static final NiceLogger LOGGER = Logger.forClass(MRMFocusManager.class);
    private final FocusManager focusManager;
    private final ISynchronizedSimClient syncSimClient;
    private final AudioManager audioManager;
    private final Context context;
    /**
     * Holds the most recently scheduled poll. It is written from both the caller thread and the
     * scheduler thread and is never reset to null, so a non-null value only shows that a poll was
     * scheduled at some point.
     */
    private ScheduledFuture<?> timer;
    private volatile boolean isDelayAcquireChannelPending;
    /**
     * Static, so every instance shares one thread, and polls never run concurrently.
     */
    private static final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();

    public MRMFocusManager(final Context context, final FocusManager focusManager,
                           final ISynchronizedSimClient syncSimClient) {
        this.focusManager = focusManager;
        this.syncSimClient = syncSimClient;
        this.context = context;
        // Registers this object so that gains and losses reported by the focus manager reach
        // onAudioFocusChange.
        focusManager.addAudioFocusChangeListener(this);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean acquireChannel(final String channel, final FocusManagerActivity channelActivity) {
        // Content focus is claimed before the delay check, so it is held even while the channel
        // acquisition is deferred.
        handleChannelFocusGain(channel, channelActivity);
        return delayAcquireChannel(channel, channelActivity);
    }

    @Override
    public boolean releaseChannel(final String channel, final FocusManagerActivity channelActivity) {
        // The flag is cleared first, so a poll that fires after this point only logs. When a poll
        // was ever scheduled, the focus manager is sent a loss before the release. cancel(true)
        // may interrupt a poll that is already running.
        isDelayAcquireChannelPending = false;
        if (timer != null) {
            timer.cancel(true);
            focusManager.onAudioFocusChange(
                    AudioManager.AUDIOFOCUS_LOSS, channelActivity, channel);
        }
        handleChannelFocusLoss(channel, channelActivity);
        return focusManager.releaseChannel(channel, channelActivity);
    }

    private void handleChannelFocusGain(final String channel,
                                        final FocusManagerActivity channelActivity) {
        // Only the exact name "Content" is handled. Any other channel, or null, is logged and
        // ignored.
        if (!"Content".equals(channel)) {
            LOGGER.i("Focus gain for channel [%s] and not Content. " +
                    "Not acquiring content focus for AudioPlayer...", channel);
            return;
        }
        syncSimClient.addAudioContentFocus("AudioPlayer");
        LOGGER.i("Acquired content focus for AudioPlayer.");
    }

    private void handleChannelFocusLoss(final String channel,
                                        final FocusManagerActivity channelActivity) {
        if (!"Content".equals(channel)) {
            LOGGER.i("Focus loss for channel [%s] and not Content. " +
                    "Not releasing content focus for AudioPlayer...", channel);
            return;
        }
        syncSimClient.releaseAudioContentFocus("AudioPlayer");
        LOGGER.i("Released content focus for AudioPlayer.");
    }


    private Runnable getTimerTask(final FocusManagerActivity channelActivity, final String channel) {
        return new Runnable() {
            @Override
            public void run() {
                // The flag stops a poll from acting after a release or after a direct acquisition
                // that happened once it was scheduled.
                if (isDelayAcquireChannelPending) {
                    LOGGER.w("Timed out for package in focus check");
                    // If another package now holds focus, delayAcquireChannel re-checks and
                    // normally acquires for real; its boolean result is dropped here. Otherwise
                    // the poll reschedules itself 1000 ms later, with no limit on the number of
                    // retries.
                    if (!MRMFocusManager.this.getPackageInFocus().equals("amazon.speech.sim")) {
                        delayAcquireChannel(channel, channelActivity);
                    } else {
                        LOGGER.i("Focus Acquisition delayed because tts is playing.");
                        timer = scheduler.schedule(
                                getTimerTask(channelActivity, channel), 1000, TimeUnit.MILLISECONDS);
                    }
                } else {
                    LOGGER.w("Timed out for package in focus check, " +
                            "but isDelayAcquireChannelPending false");
                }
            }
        };
    }

    private boolean delayAcquireChannel(final String channel,
                                        final FocusManagerActivity channelActivity) {
        // Example: the sim package holds focus at acquire time. The flag is set, a poll is
        // scheduled for 1000 ms later, and true is returned at once, even though the underlying
        // channel is not acquired yet. Only after a later poll sees another package does
        // focusManager.acquireChannel run.
        if (getPackageInFocus().equals("amazon.speech.sim")) {
            LOGGER.i("Focus Acquisition delayed because tts is playing.");
            isDelayAcquireChannelPending = true;
            timer = scheduler.schedule(
                    getTimerTask(channelActivity, channel), 1000, TimeUnit.MILLISECONDS);

            boolean isMixableTrack = channelActivity.getContentType() == ContentType.MIXABLE;

            // Mixable content is told it may play ducked while it waits. Non-mixable content stays
            // silent until a poll acquires the channel.
            if (isMixableTrack) {
                LOGGER.i("Mixable track, so starting in background and waiting for TTS " +
                        "to be done to call acquire channel.");
                // starting in background
                focusManager.onAudioFocusChange(
                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, channelActivity, channel);
            } else {
                LOGGER.i("Focus Acquisition delayed because tts is playing, " +
                        "and non mixable track so wait for tts to be done.");
            }

            return true;
        } else {
            // Clearing the flag and cancelling any pending poll keeps an older poll from acquiring
            // a second time.
            isDelayAcquireChannelPending = false;
            if (timer != null) {
                timer.cancel(true);
            }
        }
        return focusManager.acquireChannel(channel, channelActivity);
    }



    /**
     * Resolved once, in the static block below. It is null when the class or method can't be
     * found, and then every lookup returns "" and acquisition is never delayed.
     */
    static Method sGetPackageInFocusMethod;

    static {
        try {
            Class<?> amazonAudioManagerInterface =
                    Class.forName("amazon.media.AmazonAudioManager");
            sGetPackageInFocusMethod =
                    amazonAudioManagerInterface.getMethod("getPackageInFocus");

        } catch (final ReflectiveOperationException e) {
            LOGGER.d("unable to get packageInFocus method.");
            sGetPackageInFocusMethod = null;
        }

    }

    private String getPackageInFocus() {
        if (sGetPackageInFocusMethod == null) {
            LOGGER.d("unable to invoke getPackageInFocus method, returning empty...");
            return "";
        }

        String result;
        try {
            // The system AudioManager is cast through Object to the platform interface, and the
            // method is invoked on it. Reflective or argument failures are logged and yield "".
            AmazonAudioManager amazonAudioManager =
                    (AmazonAudioManager) (Object) audioManager;
            result = (String) sGetPackageInFocusMethod.invoke(amazonAudioManager);
        } catch (final ReflectiveOperationException e) {
            LOGGER.e("error invoking getPackageInFocus method");
            result = "";
        } catch (IllegalArgumentException e) {
            LOGGER.w("getPackageInFocus method unavailable, returning empty");
            result = "";
        }

        return result;
    }

    @Override
    public void onAudioFocusChange(int focusChange, FocusManagerActivity channelActivity,
                                   String channel) {
        // Only full gain and permanent loss change content focus. Transient and duck changes leave
        // it as it is.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                handleChannelFocusGain(channel, channelActivity);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                handleChannelFocusLoss(channel, channelActivity);
                break;

            default:
                break;
        }
    }
}
