package com.amazon.alexamediaplayer.spotify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.Properties;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.flagdefinitions.FlagLoader;
import com.google.common.annotations.VisibleForTesting;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An implementation of the {@link IESDKSwitcher} interface which switches ESDK versions using the
 * {@link ESDKUpgradeFlag}.
 *
 * When the user and the player have both been inactive long enough and the loaded ESDK does not
 * match the desired one, the app exits so that the desired ESDK is loaded on restart.
 */
public class InactivityTimerESDKSwitcher implements IESDKSwitcher {

    private static final String ACTION_USER_INACTIVE = "amazon.speech.USER_INACTIVE";
    private static final String EXTRA_INACTIVE_TIME_SECONDS = "timeSinceLastUserActivityInSeconds";
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(InactivityTimerESDKSwitcher.class);
    // timeout in minutes, read from a system property
    private static final long MIN_INACTIVE_TIME_SECONDS = TimeUnit.MINUTES.toSeconds(
            Properties.getProperty("persist.amp.esdk.reset.minutes", 60));
    /**
     * Marks that the player is active now. It is kept apart from nanoTime readings, which are
     * compared against it.
     */
    private static final long CURRENTLY_PLAYING = -1;

    private final ESDKUpgradeFlag esdkUpgradeFlag;
    private final LibraryVariantProvider libraryVariantProvider;
    private final Context applicationContext;
    private final AtomicLong lastPlayedTimeNanos;
    private final SystemWrapper systemWrapper;
    private WhaTrackActionHandler whaTrackActionHandler;

    @SuppressWarnings("WeakerAccess")
    public InactivityTimerESDKSwitcher(Context context) {
        this(FlagLoader.getInstance().getFlag(ESDKUpgradeFlag.class),
                LibraryVariantProvider.getInstance(), context, new AtomicLong(0), new SystemWrapper());
    }

    @VisibleForTesting
    InactivityTimerESDKSwitcher(ESDKUpgradeFlag esdkUpgradeFlag,
                                       LibraryVariantProvider provider,
                                       Context context,
                                       AtomicLong lastPlayedTimeNanos,
                                       SystemWrapper systemWrapper) {
        this.esdkUpgradeFlag = esdkUpgradeFlag;
        this.libraryVariantProvider = provider;
        // Keeps the application context so the registered receiver does not hold on to the
        // caller's context.
        this.applicationContext = context.getApplicationContext();
        this.lastPlayedTimeNanos = lastPlayedTimeNanos;
        this.systemWrapper = systemWrapper;

    }

    /**
     * Registers a broadcast receiver to listen for {@link #ACTION_USER_INACTIVE} intents.
     *
     * @return {@code this} instance
     */
    @Override
    public InactivityTimerESDKSwitcher init() {
        // When disabled, no receiver is registered and the app is never exited here.
        if (MIN_INACTIVE_TIME_SECONDS < 0) {
            LOGGER.i("init - timeout disabled");
        } else {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_USER_INACTIVE);
            // The receiver is never unregistered. Calling init() twice registers two receivers.
            applicationContext.registerReceiver(new UserInactivityDetector(), intentFilter);
        }
        return this;
    }

    @Override
    public synchronized void setWHATrackActionHandler(WhaTrackActionHandler whaTrackActionHandler) {
        this.whaTrackActionHandler = whaTrackActionHandler;
    }

    /**
     * Starts tracking the time elapsed when the media player is in an "inactive" state. Clears the
     * timer if the player becomes "active" again.
     */
    @Override
    public synchronized void onPlayerStateChanged(PlayerState newPlayerState,
                                                  PlayerState oldPlayerState,
                                                  StateBag stateBag) {
        // Any active state marks playback as ongoing, whatever the old state was.
        if (PlayerState.isActiveState(newPlayerState)) {
            lastPlayedTimeNanos.set(CURRENTLY_PLAYING);
        } else if (!PlayerState.isActiveState(newPlayerState) && PlayerState.isActiveState(oldPlayerState)) {
            LOGGER.i("onPlayerStateChanged - going to inactive state");
            // The timestamp is recorded only on an active-to-inactive change, so
            // inactive-to-inactive changes keep the first time.
            lastPlayedTimeNanos.set(systemWrapper.nanoTime());
        }
    }

    /**
     * Handles incoming {@link #ACTION_USER_INACTIVE} intents by considering whether the app is
     * ready to be reset right now.
     *
     * @param intent - the received intent
     */
    private synchronized void handleInactiveIntent(Intent intent) {
        // All three must hold: user idle, player idle, and a variant mismatch. Exiting lets the
        // desired ESDK load on restart.
        if (userIsInactive(intent) && playerIsInactive() && !esdkVersionsMatch()) {
            LOGGER.i("receivedInactiveIntent - resetting app to update ESDK");
            systemWrapper.exit(0);
        }
    }

    /**
     * Checks if the user has been inactive long enough.
     *
     * @param intent - the broadcast intent
     * @return {@code true} if the user has met our requirements
     */
    private boolean userIsInactive(Intent intent) {
        // A missing extra gives -1, which is below any non-negative timeout, so the check fails.
        long secondsSinceLastInteraction = intent.getLongExtra(EXTRA_INACTIVE_TIME_SECONDS, -1);
        LOGGER.i("userIsInactive - inactiveTime [%d]", secondsSinceLastInteraction);
        return secondsSinceLastInteraction >= MIN_INACTIVE_TIME_SECONDS;
    }

    /**
     * @return true if nothing is playing, nothing has played within the timeout and no track is
     *         being distributed
     */
    private boolean playerIsInactive() {
        long lastPlayedTimeNanos = this.lastPlayedTimeNanos.get();
        long timeSinceLastPlayed = systemWrapper.nanoTime() - lastPlayedTimeNanos;
        // With the initial value of 0, the elapsed time is nanoTime itself, so whether a fresh
        // instance counts as idle depends on the nanoTime origin.
        boolean playedWithinTimeout =
                (lastPlayedTimeNanos == CURRENTLY_PLAYING)
                        || TimeUnit.NANOSECONDS.toSeconds(timeSinceLastPlayed) < MIN_INACTIVE_TIME_SECONDS;
        // Reads the handler set by setWHATrackActionHandler; the caller holds the lock through
        // handleInactiveIntent.
        boolean currentlyDistributing =
                (whaTrackActionHandler != null) && whaTrackActionHandler.isActiveSWHAGSTrack();
        LOGGER.i("playerIsInactive - playedWithinTimeout [%s], currentlyDistributing [%s]",
                playedWithinTimeout, currentlyDistributing);
        return !(playedWithinTimeout || currentlyDistributing);
    }

    private boolean esdkVersionsMatch() {
        LibraryVariant currentESDKVariant = libraryVariantProvider.getCurrentLibraryVariant();
        LibraryVariant desiredESDKVariant = esdkUpgradeFlag.getLibraryVariantValue();
        boolean versionsAreTheSame =
                Objects.equals(currentESDKVariant, desiredESDKVariant);
        if (!versionsAreTheSame) {
            LOGGER.i("Current ESDK version [%s] does not match desired [%s].",
                    currentESDKVariant, desiredESDKVariant);
        }
        return versionsAreTheSame;
    }

    // wraps System.nanoTime() and System.exit()
    @VisibleForTesting
    static class SystemWrapper {
        long nanoTime() {
            return System.nanoTime();
        }

        void exit(int status) {
            System.exit(status);
        }
    }

    /**
     * A {@link BroadcastReceiver} to receive {@link #ACTION_USER_INACTIVE} broadcasts. This
     * receiver will be registered by {@link #init()}.
     */
    private class UserInactivityDetector extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored.
            if (ACTION_USER_INACTIVE.equals(intent.getAction())) {
                handleInactiveIntent(intent);
            }
        }
    }
}
