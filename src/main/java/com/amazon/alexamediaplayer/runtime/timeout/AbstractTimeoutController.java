package com.amazon.alexamediaplayer.runtime.timeout;

import android.view.KeyEvent;

import com.amazon.alexa.timeoutclient.TimeoutManagerClient;
import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.alexamediaplayer.musicalarms.IMusicAlarmTimeoutController;
import com.amazon.alexamediaplayer.runtime.audiofocus.AudioFocusState;
import com.amazon.alexamediaplayer.runtime.fsm.FSM;
import com.amazon.alexamediaplayer.runtime.fsm.StateMatcher;
import com.amazon.alexamediaplayer.runtime.fsm.StateTransitionCallback;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.knight.ecs.TimeoutPolicy;
import com.amazon.libretto.event.PlayerStateChangedEvent;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import org.greenrobot.eventbus.EventBus;

/**
 * A wrapper for {@link TimeoutManagerClient} that sticks to the following rules:
 * 1) Activity must remedy lack of input stimuli (keypress) with proper timeout policy. So, this class
 * should be used by all Activities.
 */
public abstract class AbstractTimeoutController implements StateTransitionCallback<AudioFocusState> {

    private static final NiceLogger LOGGER = Logger.forClass(AbstractTimeoutController.class);

    /** StateMatcher used to verify the current audio states was active */
    protected static final StateMatcher<AudioFocusState> MATCHER_ACTIVE =
            new StateMatcher.SingleStateMatcher<>(AudioFocusState.ACTIVE);

    /** StateMatcher used to verify the current audio states was in a transient loss state */
    protected static final StateMatcher<AudioFocusState> MATCHER_TRANSIENT_FOCUS_LOSS =
            StateMatcher.EnumStateMatcher.of(
                    AudioFocusState.PAUSED_FOR_UNMIXABLE,
                    AudioFocusState.PAUSED,
                    AudioFocusState.DUCKED);

    /** Set of player states that correspond to when the player is not playing */
    protected static final ImmutableSet<Integer> STOPPED_PLAYER_STATES =
            ImmutableSet.of(7, 2, 6, 1);

    /**
     * Created lazily by getMusicAlarmTimeoutController and shared by every controller in the
     * process. It links at most one controller at a time, the most recently created one.
     */
    private static MusicAlarmTimeoutController musicAlarmTimeoutController;
    /** EventBus */
    protected final EventBus mEventBus;
    /** Flag to indicate whether Activity has focus or not */
    protected boolean isActivityPaused;
    /** The class name of the activity */
    protected final String className;
    /** Underlying timeout policy applicator */
    protected TimeoutManagerClient mTimeoutManager;
    /** Current Policy */
    protected TimeoutPolicy currentPolicy;
    /** Most recent audio focus transition event */
    protected Optional<FSM.Transition<AudioFocusState>> mLastAudioFocusTransition;

    /**
     * Throws if timeoutManagerClient is null, so mTimeoutManager is never null after construction.
     * The class name must be non-null, because it is shortened to its simple name for the log
     * prefix.
     */
    protected AbstractTimeoutController(TimeoutManagerClient timeoutManagerClient,
            EventBus eventBus, String className) {
        this.mLastAudioFocusTransition = Optional.absent();
        this.currentPolicy = TimeoutPolicies.PLAYBACK_IDLE_POLICY;
        // For example, "a.b.PlayerActivity" becomes "[PlayerActivity] ". A name with no '.' is
        // kept whole, since lastIndexOf returns -1 and +1 gives index 0.
        this.className = "[" + className.substring(className.lastIndexOf('.') + 1) + "] ";
        this.mTimeoutManager = timeoutManagerClient;
        this.mEventBus = eventBus;
        if (mTimeoutManager == null) {
            throw new RuntimeException("WTF");
        }
    }

    /**
     * Initializes the timeout controller and makes the initial applications of the current timeout policy.
     */
    public void onCreate() {
        LOGGER.i(className + "Activity created. Setting timeout policy to IDLE");
        // overrideStopped is true, so IDLE replaces any snoozed or dismissed alarm policy.
        setTimeout(TimeoutPolicies.PLAYBACK_IDLE_POLICY, true);
        mEventBus.register(this);
        // Linking this controller forces any other linked controller into the dismissed policy.
        getMusicAlarmTimeoutController().linkTimeoutController(this);
    }

    /** Mark activity as being in foreground and resets the timeout manager */
    public void onResume() {
        isActivityPaused = false;
        LOGGER.i(className + "foregrounded, resetting timeout");
        reset(TimeoutResetReason.GENERAL);

        // A persistent policy set while paused, such as during playback or a started alarm,
        // survives resume. Any other policy, including snoozed or dismissed, is overridden to
        // STOPPED.
        if (currentPolicy != TimeoutPolicies.PERSISTENT_POLICY) {
            setTimeout(TimeoutPolicies.PLAYBACK_STOPPED_POLICY, true);
        }
    }

    /** Mark activity as being in background and times out immediately if the current timeout policy was in a stopped state */
    public void onPause() {
        LOGGER.i("%sonPause", className);
        isActivityPaused = true;
        // Only an alarm snoozed or dismissed policy times out at once when the activity goes to
        // the background. Other policies keep running their own timeout.
        if (isMusicAlarmStoppedPolicy()) {
            LOGGER.i("Activity backgrounded, timing out");
            mTimeoutManager.timeout();
        }
    }

    /** Log only. */
    public void onStop() {
        LOGGER.i(className + "Activity stopped");
    }

    /** Tears down the timeout manager and unregisters the timeout controller from the EventBus */
    public void onDestroy() {
        LOGGER.i(className + "Activity destroyed, tearing down timeout manager");
        // Unregister and unlink before onDestroy on the client, so alarm forwarding and bus events
        // no longer reach a torn-down manager.
        mEventBus.unregister(this);
        getMusicAlarmTimeoutController().clearTimeoutController(this);
        mTimeoutManager.onDestroy();
    }

    /**
     * Resets the current timeout because of the given key event
     * @param keyEvent the KeyEvent to dispatch
     */
    public void resetOnKeyEvent(KeyEvent keyEvent) {
        LOGGER.i(className + "Reset [ key event = " + keyEvent.getKeyCode() + " ]");
        mTimeoutManager.reset(keyEvent);
    }

    /**
     * Resets the current timeout with the specified {@link TimeoutResetReason}
     * @param resetReason the reason for reset
     */
    public void reset(TimeoutResetReason resetReason) {
        LOGGER.i(className + "Reset [ reason = " + resetReason + " ]");
        mTimeoutManager.reset(resetReason);
    }

    /** Helper method that applies the current timeout policy */
    /*package*/ void applyTimeout() {
        LOGGER.i("%sActivity is %s, applying timeout policy %s",
                className,
                isActivityPaused ? "paused" : "not paused",
                currentPolicy);
        mTimeoutManager.setTimeout(currentPolicy);
    }

    /** Helper method that applies the specified timeout policy */
    private void applyTimeout(TimeoutPolicy timeoutPolicy) {
        // Policies are compared by identity, and the constants in TimeoutPolicies are single
        // instances. Re-requesting the current policy therefore does not re-apply it or restart
        // its timer.
        if (timeoutPolicy == currentPolicy) {
            return;
        }

        setTimeout(timeoutPolicy, false);
    }

    /** Common method to set a specific timeout based on request by caller */
    private void setTimeout(TimeoutPolicy timeoutPolicy, boolean overrideStopped) {
        // While a snoozed or dismissed alarm policy is active, normal playback requests are
        // ignored. Only callers passing true, meaning lifecycle calls, can replace it.
        if (!overrideStopped && isMusicAlarmStoppedPolicy()) {
            LOGGER.i(className + "music alarm stopped, not setting timeout to " + timeoutPolicy);
        } else {
            currentPolicy = timeoutPolicy;
            applyTimeout();
        }
    }

    /* Helpers to set various idle/non-idle timeouts based on playback events */
    /*package*/ void ensureStopPlaybackPolicy() {
        final PlayerStateChangedEvent playerStateChangedEvent =
                mEventBus.getStickyEvent(PlayerStateChangedEvent.class);

        // No sticky player state yet means nothing is changed. A stopped player also keeps its
        // policy while focus has only been lost transiently after being active.
        if (playerStateChangedEvent != null && STOPPED_PLAYER_STATES.contains(playerStateChangedEvent.getPlayerState())) {
            if (!shouldStayPersistent()) {
                setStoppedTimeout();
            }
        }
    }

    /*package*/ boolean shouldStayPersistent() {
        // True only for a transition from ACTIVE into PAUSED, PAUSED_FOR_UNMIXABLE or DUCKED. In
        // that case playback may resume, so the stopped timeout is not applied.
        return mLastAudioFocusTransition.isPresent()
                && mLastAudioFocusTransition.get().matches(MATCHER_ACTIVE, MATCHER_TRANSIENT_FOCUS_LOSS);
    }

    /*package*/ void setPersistentTimeout() {
        LOGGER.i("%ssetPersistentTimeout", className);
        applyTimeout(TimeoutPolicies.PERSISTENT_POLICY);
    }

    protected void setIdleTimeout() {
        LOGGER.i("%ssetIdleTimeout", className);
        applyTimeout(TimeoutPolicies.PLAYBACK_IDLE_POLICY);
    }

    protected void setStoppedTimeout() {
        LOGGER.i("%ssetStoppedTimeout", className);
        applyTimeout(TimeoutPolicies.PLAYBACK_STOPPED_POLICY);
    }

    /* Music Alarm specific timeouts */
    /*package*/ void setAlarmSnoozedTimeout() {
        LOGGER.i("%ssetAlarmSnoozedTimeout", className);
        applyTimeout(TimeoutPolicies.ALARM_SNOOZED_POLICY);
    }

    /*package*/ void setAlarmDismissedTimeout() {
        LOGGER.i("%ssetAlarmDismissedTimeout", className);
        applyTimeout(TimeoutPolicies.ALARM_DISMISSED_POLICY);
    }

    /*package*/ void clearTimeout() {
        LOGGER.i("%sclearTimeout setting palyback policy to idle", className);
        currentPolicy = TimeoutPolicies.PLAYBACK_IDLE_POLICY;
        mTimeoutManager.clearTimeout();
    }

    /**
     * The null check and assignment are not synchronized, so first use is expected on a single
     * thread.
     */
    public static MusicAlarmTimeoutController getMusicAlarmTimeoutController() {
        if (musicAlarmTimeoutController == null) {
            musicAlarmTimeoutController = new MusicAlarmTimeoutController();
        }
        return musicAlarmTimeoutController;
    }

    @Override
    public void onTransition(FSM.Transition<AudioFocusState> transition) {
        LOGGER.i("%sOn AudioFocusState transition: %s -> %s",
                className,
                transition.getFrom(),
                transition.getTo());

        mLastAudioFocusTransition = Optional.of(transition);

        // The transition is still recorded first, so shouldStayPersistent sees it later even while
        // an alarm policy blocks changes.
        if (isMusicAlarmStoppedPolicy()) {
            return;
        }

        ensureStopPlaybackPolicy();
    }

    /*
       Check if current policy is music alarm stopped policy
     */
    protected boolean isMusicAlarmStoppedPolicy() {
            return currentPolicy == TimeoutPolicies.ALARM_SNOOZED_POLICY
                    || currentPolicy == TimeoutPolicies.ALARM_DISMISSED_POLICY;
    }

    /*
      A wrapper to hold AbstractTimeoutController and apply timeout for music alarm
     */
    public static class MusicAlarmTimeoutController implements IMusicAlarmTimeoutController {
        private static final NiceLogger LOGGER = Logger.forClass(MusicAlarmTimeoutController.class);

        private com.amazon.alexamediaplayer.runtime.timeout.AbstractTimeoutController timeoutController;

        public MusicAlarmTimeoutController() {
            timeoutController = null;
        }

        /*package*/ void linkTimeoutController(AbstractTimeoutController timeoutController) {
            // Relinking the same controller has no effect. A different controller takes over, and
            // the previous one is sent to the dismissed policy.
            if (this.timeoutController != null && this.timeoutController != timeoutController) {
                LOGGER.i(this.timeoutController.className + "Force setDismissedTimeout");
                this.timeoutController.setAlarmDismissedTimeout();
            }
            this.timeoutController = timeoutController;
        }

        /*package*/ void clearTimeoutController(AbstractTimeoutController timeoutController) {
            // Only the linked controller can unlink itself. A stale controller being destroyed
            // leaves a newer link in place.
            if (this.timeoutController == timeoutController) {
                this.timeoutController = null;
            }
        }

        @Override
        public void setStartedTimeout() {
            if (timeoutController != null) {
                LOGGER.i(timeoutController.className + "Forward setStartedTimeout");
                // The clear must come first, otherwise setPersistentTimeout would be ignored while
                // a snoozed or dismissed policy is current.
                timeoutController.clearTimeout();
                timeoutController.setPersistentTimeout();
            } else {
                LOGGER.w("Received started event, but no TimeoutController is linked");
            }
        }

        @Override
        public void setSnoozeTimeout() {
            if (timeoutController != null) {
                LOGGER.i(timeoutController.className + "Forward setSnoozeTimeout");
                timeoutController.setAlarmSnoozedTimeout();
            } else {
                LOGGER.w("Received snooze event, but no TimeoutController is linked");
            }
        }

        @Override
        public void setDismissTimeout() {
            if (timeoutController != null) {
                LOGGER.i(timeoutController.className + "Forward setDismissTimeout");
                timeoutController.setAlarmDismissedTimeout();
            } else {
                LOGGER.w("Received dismiss event, but no TimeoutController is linked");
            }
        }
    }
}
