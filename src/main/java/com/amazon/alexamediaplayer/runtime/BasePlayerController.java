/*
 * Applies each media playback state to screen wake handling. States that carry a music alarm event
 * drive the keep-screen-on flag and the alarm timeout controller. All other states let the wake
 * controller decide whether the flag is set. The timeout controller is injected after construction
 * through its setter and is shared with subclasses.
 */
package com.amazon.alexamediaplayer.runtime;

import android.content.ComponentName;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexamediaplayer.musicalarms.IMusicAlarmStateListener;
import com.amazon.alexamediaplayer.runtime.timeout.AbstractTimeoutController;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public abstract class BasePlayerController implements IPlayerController {
    private static final NiceLogger LOGGER = Logger.forClass(BasePlayerController.class);

    // once injected, music alarm timeouts are fired/managed through it
    protected AbstractTimeoutController.MusicAlarmTimeoutController musicAlarmTimeoutController;

    public BasePlayerController(){}

    /**
     * The state is always recorded on the wake controller first, whatever branch follows. An alarm
     * event name other than the three handled ones changes neither the flag nor any timeout.
     */
    public void processPlaybackState(PlaybackStateCompat state, WakeStateController wakeStateController) {
        final Bundle extras = state.getExtras();
        wakeStateController.setCurrentPlaybackState(state);
        if (extras != null && extras.getString("ALARM_EVENT_KEY") != null) {
            String eventName = extras.getString("ALARM_EVENT_KEY");
            String interactionType = extras.getString("ALARM_INTERACTION_TYPE_KEY");
            LOGGER.i("Music alarm event received: %s, Interaction type = %s", eventName, interactionType);
            switch (eventName) {
                case "ALARM_START":
                    wakeStateController.setFlagKeepScreenOn();
                    // Requires setMusicAlarmTimeoutController to have been called beforehand,
                    // because the field stays null until then.
                    musicAlarmTimeoutController.setStartedTimeout();
                    break;
                case "ALARM_SNOOZE":
                    wakeStateController.clearFlagKeepScreenOn();
                    musicAlarmTimeoutController.setSnoozeTimeout();
                    break;
                case "ALARM_DISMISS":
                    wakeStateController.clearFlagKeepScreenOn();
                        //no dismiss timeout for directive-driven dismissals
                    if(!IMusicAlarmStateListener.InteractionType.DIRECTIVE.toString().equals(interactionType)){
                        musicAlarmTimeoutController.setDismissTimeout();
                    }
                    break;
            }
        } else {
            // Non-alarm states, including those with no extras at all, defer to
            // shouldSetScreenOnFlag.
            if (wakeStateController.shouldSetScreenOnFlag(state)) {
                LOGGER.i("Setting keep screen on flag");
                wakeStateController.setFlagKeepScreenOn();
            } else {
                LOGGER.i("Clearing keep screen on flag");
                wakeStateController.clearFlagKeepScreenOn();
            }
        }
    }

    public void setMusicAlarmTimeoutController(AbstractTimeoutController.MusicAlarmTimeoutController musicAlarmTimeoutController){
        this.musicAlarmTimeoutController = musicAlarmTimeoutController;
    }

    /**
     * Accepted and ignored here; subclasses can override it.
     */
    public void setPlayerServiceComponentName(ComponentName componentName){
        //DO NOTHING
    }
}
