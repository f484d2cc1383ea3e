/*
 * Turns EventBus events into timeout policies on the base controller. The play-directive,
 * stop-directive, dismiss and snooze handlers record a music-alarm state, and the player-state
 * handler reads that state when playback stops to pick an alarm policy or to time out at once.
 * Both sticky subscriptions get the last posted event as soon as the base onCreate registers this
 * object. mPlayerStateChangedEvent keeps the player event seen when an alarm play directive
 * arrived, so a repeat of that same event does not wipe the alarm state.
 */
package com.amazon.alexamediaplayer.runtime.timeout;

import android.app.Activity;

import com.amazon.alexa.timeoutclient.TimeoutManagerClient;
import com.amazon.alexamediaplayer.runtime.audiofocus.AudioFocusStateTransitionEvent;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.runtime.util.ResumeTimeOut;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.event.PlayerStateChangedEvent;
import com.amazon.libretto.event.musicalarm.MusicAlarmDismissedEvent;
import com.amazon.libretto.event.musicalarm.MusicAlarmSnoozedEvent;
import com.amazon.libretto.event.musicalarm.PlayDirectiveReceivedEvent;
import com.amazon.libretto.event.musicalarm.StopDirectiveReceivedEvent;
import com.google.common.collect.Lists;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Concrete implementation of the {@link AbstractTimeoutController}. This class can be used by
 * every activity in the AlexaMediaPlayer application
 */
public class TimeoutController extends AbstractTimeoutController {
    private static final NiceLogger LOGGER = Logger.forClass(TimeoutController.class);
    enum MusicAlarmState {
      STARTED,
      STOPPED,
      SNOOZED,
      DISMISSED,
      NONE
    }

    /*package*/ TimeoutController(TimeoutManagerClient timeoutManager, EventBus eventBus, String className) {
        // The base constructor throws a RuntimeException if timeoutManager is null.
        super(timeoutManager, eventBus, className);
    }

    /**
     * Creates a TimeoutController object based on the provided Activity.
     * @param activity the activity to bind this TimeoutController to
     */
    public TimeoutController(Activity activity) {
        // The base class trims the component name to its simple name, so "com.x.MainActivity"
        // becomes the log prefix "[MainActivity] ".
        this(new TimeoutManagerClient(activity), EventBus.getDefault(), activity.getComponentName().getClassName());
    }

    /**
     * Callback for the event bus that applies a timeout strategy based on the state of the app
     * @param playerStateChangedEvent the timeout event
     */
    @Subscribe(sticky = true)
    public void onPlayerStateChangedEvent(PlayerStateChangedEvent playerStateChangedEvent) {
        int state = playerStateChangedEvent.getPlayerState();
        LOGGER.i(className + "onPlayerStateChange [state = %d, alarm state %s]", state,
                mCurrentAlarmState.name());
        // The snapshot survives only if this is the very object captured by
        // onPlayDirectiveReceivedEvent and the alarm is still STARTED. Example: a directive
        // captures sticky event E; a redelivery of E keeps it, but a new event with the same state
        // clears it, so the stopped branch resets the alarm state to NONE.
        if (mPlayerStateChangedEvent != playerStateChangedEvent || mCurrentAlarmState != MusicAlarmState.STARTED) {
          mPlayerStateChangedEvent = null;
        }
        switch (state) {
            case 0:
                setIdleTimeout();
                break;
            case 1:
            case 2:
            case 7:
                // A stopped, dismissed or snoozed alarm gets its own handling. Otherwise the
                // stopped policy is considered only when no alarm policy is active, since
                // setTimeout would refuse it anyway.
                if (MUSIC_ALARM_STOPPED_STATE.contains(mCurrentAlarmState)) {
                  timeoutMusicAlarm();
                } else if (!isMusicAlarmStoppedPolicy()) {
                  ensureStopPlaybackPolicy();
                }
                // A kept snapshot means this is a repeat of the event seen when the alarm started,
                // so the STARTED state is not cleared.
                if (mPlayerStateChangedEvent == null) {
                  mCurrentAlarmState = MusicAlarmState.NONE;
                }
                break;
            case 3:
                setPersistentTimeout();
                break;
            case 6:
                ensureStopPlaybackPolicy();
                break;
            default:
                // The policy stays unchanged for any code not listed.
                LOGGER.wtf(className + "Unknown player state: " + state);
                break;
        }
    }

    /**
     * Internal wrapper to convert {@link AudioFocusStateTransitionEvent} into a {@link AbstractTimeoutController#onTransition} call
     * @param audioFocusStateTransitionEvent the associated transition event
     */
    public void onAudioFocusStateTransitionEvent(AudioFocusStateTransitionEvent audioFocusStateTransitionEvent) {
        // The base onTransition stores the transition and re-checks the stopped policy unless an
        // alarm policy is current.
        onTransition(audioFocusStateTransitionEvent.getAudioFocusStateTransition());
    }

    /**
     * STARTED and NONE are left out, so only an alarm that has ended reaches timeoutMusicAlarm.
     */
    List<MusicAlarmState> MUSIC_ALARM_STOPPED_STATE = Lists.newArrayList(
        MusicAlarmState.STOPPED, MusicAlarmState.DISMISSED, MusicAlarmState.SNOOZED);

    private MusicAlarmState mCurrentAlarmState = MusicAlarmState.NONE;
    private PlayerStateChangedEvent mPlayerStateChangedEvent = null;

    @Subscribe(sticky = true)
    public void onPlayDirectiveReceivedEvent(PlayDirectiveReceivedEvent playDirectiveReceivedEvent) {
      LOGGER.i(className + "Play directive received [ alarm state = " + mCurrentAlarmState + ", music alarm = " + playDirectiveReceivedEvent.isMusicAlarm() + " ]");
      if (playDirectiveReceivedEvent.isMusicAlarm()) {
        mCurrentAlarmState = MusicAlarmState.STARTED;
        // The later check compares by identity, so only this exact event object keeps the alarm
        // state through a stopped player state.
        mPlayerStateChangedEvent = mEventBus.getStickyEvent(PlayerStateChangedEvent.class);
      } else {
        mCurrentAlarmState = MusicAlarmState.NONE;
      }
    }

    @Subscribe
    public void onStopDirectiveReceivedEvent(StopDirectiveReceivedEvent stopDirectiveReceivedEvent) {
      LOGGER.i(className + "Stop directive received [ alarm state = " + mCurrentAlarmState + " ]");
      // STOPPED is recorded only while an alarm is tracked, so a plain stop directive changes
      // nothing.
      if (mCurrentAlarmState == MusicAlarmState.NONE) {
        //when player stops, it will set mCurrentAlarmState back to NONE if mPlayerStateChangedEvent is null
        return;
      }
      mCurrentAlarmState = MusicAlarmState.STOPPED;
    }

    @Subscribe
    public void onMusicAlarmDismissed(MusicAlarmDismissedEvent event) {
      LOGGER.i(className + "MusicAlarmDismissed event received [ alarm state = " + mCurrentAlarmState + " ]");
      mCurrentAlarmState = MusicAlarmState.DISMISSED;
    }

    @Subscribe
    public void onMusicAlarmSnoozed(MusicAlarmSnoozedEvent event) {
      LOGGER.i(className + "MusicAlarmSnoozed event received [ alarm state = " + mCurrentAlarmState + " ]");
      mCurrentAlarmState = MusicAlarmState.SNOOZED;
    }

    @Subscribe
    public  void onResumeTimeOutEvent(ResumeTimeOut resumeTimeOutEvent) {
        LOGGER.i(className + "ResumeTimeOut event received [ alarm state = " + mCurrentAlarmState + " ]");
        // No call is made if the idle policy is already current, and while a snoozed or dismissed
        // policy is active setTimeout keeps it.
        setIdleTimeout();
    }

    /**
     * Snoozed uses the 5-second policy and dismissed the 2-second one. STOPPED applies the
     * dismissed policy unless an alarm policy is already set, then forces an immediate timeout.
     */
    private void timeoutMusicAlarm() {
        if (mCurrentAlarmState == MusicAlarmState.SNOOZED) {
          LOGGER.i(className + "setAlarmSnoozedTimeout");
          setAlarmSnoozedTimeout();
        } else if (mCurrentAlarmState == MusicAlarmState.DISMISSED) {
          LOGGER.i(className + "setAlarmDismissedTimeout");
          setAlarmDismissedTimeout();
        } else {
          // Any other stopped alarm state: apply the dismissed policy if needed and time out right away
          LOGGER.i(className + "Timing out [ alarm state = " + mCurrentAlarmState + " ]");
          if (!isMusicAlarmStoppedPolicy()) {
            setAlarmDismissedTimeout();
          }
          mTimeoutManager.timeout();
        }
    }
}
