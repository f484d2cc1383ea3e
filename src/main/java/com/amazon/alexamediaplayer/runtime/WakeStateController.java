/*
 * Sets or clears the keep-screen-on window flag of one activity, based on track state events from
 * the EventBus, the last media session playback state, and whether that activity is resumed.
 * onCreate registers the sticky event subscriptions and application-wide lifecycle callbacks, and
 * onDestroy removes them and clears the flag at once. Setting goes through the main-looper handler
 * and first removes all of its pending work. Clearing is posted after a delay and deduplicated
 * through clearKeepScreenOnRunnable, so a set within the delay cancels a pending clear. A zero
 * delay makes both run synchronously on the caller's thread.
 */
package com.amazon.alexamediaplayer.runtime;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.WindowManager;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.types.StreamType;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.runtime.activity.BaseActivityLifecycleCallbacks;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.event.TrackStateChangedEvent;
import com.amazon.libretto.event.musicalarm.MusicAlarmEvent;
import com.amazon.libretto.event.musicalarm.PlayDirectiveReceivedEvent;
import com.amazon.libretto.event.musicalarm.StopDirectiveReceivedEvent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This class handles setting and clearing the {@link android.view.WindowManager.LayoutParams#FLAG_KEEP_SCREEN_ON} flag
 * depending on the playback state and visibility of the non optional {@link #nowPlayingActivityComponent}.
 * Clearing the flag is delayed; setting it cancels any pending clear.
 */
public class WakeStateController extends BaseActivityLifecycleCallbacks {
    private static final NiceLogger LOGGER = Logger.forClass(WakeStateController.class);
    /**
     * Default 10 second delay before clearing, used by the constructors that take no delay.
     */
    private static long DELAY_CLEAR_SCREEN_ON_FLAG_MS = 10000L;
    /**
     * True between onActivityResumed and onActivityPaused of the activity whose component matches
     * nowPlayingActivityComponent.
     */
    private boolean isNowPlayingActivityVisible;
    /**
     * Lifecycle callbacks fire for every activity in the application, so each one is matched
     * against this component name.
     */
    private final ComponentName nowPlayingActivityComponent;
    private final Handler handler;
    private final long currentDelayForScreenOnFlagMs;
    /**
     * Weak so the controller does not keep the activity reachable; every use checks for null.
     */
    private final WeakReference<Activity> activityWeakReference;
    private final EventBus eventBus;
    /**
     * Non-null while a clear is pending, which keeps at most one clear scheduled.
     */
    private Runnable clearKeepScreenOnRunnable;
    /**
     * Set by the play-directive subscriber and reset by the stop and alarm-ended subscribers.
     */
    private boolean isMusicAlarm;
    /**
     * A PlaybackStateCompat state code, 0 (STATE_NONE) until setCurrentPlaybackState is called;
     * only STATE_PLAYING counts as playing.
     */
    private int currentPlaybackState;

    public WakeStateController(Activity activity) {
        this(EventBus.getDefault(), activity);
    }

    WakeStateController(EventBus eventBus, Activity activity) {
        this(eventBus, activity, DELAY_CLEAR_SCREEN_ON_FLAG_MS);
    }

    /**
     * This Controller handles clearing and setting the FLAG_KEEP_SCREEN_ON based on visibility and
     * playback state of the non optional {@link #nowPlayingActivityComponent}
     *
     * @param currentDelayForScreenOnFlagMs amount of time to delay before clearing the screen on flag
     */
    WakeStateController(EventBus eventBus, Activity activity, long currentDelayForScreenOnFlagMs) {
        this.eventBus = eventBus;
        this.activityWeakReference = new WeakReference<>(activity);
        this.currentDelayForScreenOnFlagMs = currentDelayForScreenOnFlagMs;
        this.nowPlayingActivityComponent = activity.getComponentName();
        // Main looper, so posted flag changes run on the UI thread whichever thread triggers them.
        handler = new Handler(Looper.getMainLooper());
    }

    public void onCreate() {
        // EventBus throws if the same subscriber is registered twice, hence the check. Registering
        // delivers any sticky TrackStateChangedEvent at once, which can set or clear the flag
        // before the activity resumes.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        Activity activity = activityWeakReference.get();
        if (activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    public void onDestroy() {
        if (handler != null) {
            LOGGER.d("Activity destroyed clearing clearKeepScreenOn runnable");
            // Removes every pending set and clear; this handler is created here and carries
            // nothing else.
            handler.removeCallbacksAndMessages(null);
            clearKeepScreenOnRunnable = null;
        }

        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        Activity activity = activityWeakReference.get();
        if (activity != null) {
            LOGGER.i("Clear FLAG_KEEP_SCREEN_ON from onDestroy ");
            // Clears at once instead of through the delayed path, since the handler has just been
            // emptied.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Only records the state; the flag is reevaluated on the next track event or resume of the
     * activity.
     */
    public void setCurrentPlaybackState(PlaybackStateCompat playbackStateCompat) {
        LOGGER.i("Setting playback state [%s]", playbackStateCompat.getState());
        this.currentPlaybackState = playbackStateCompat.getState();
    }

    @Subscribe(sticky = true)
    public void onTrackStateChange(TrackStateChangedEvent trackStateChangedEvent) {
        LOGGER.d("onTrackStateChange");
        handleWakeState(trackStateChangedEvent);
    }

    /**
     * Set or clear FLAG_KEEP_SCREEN_ON depending if {@link #nowPlayingActivityComponent} is visible and
     * and the playback state or current audio playback state.
     * @param trackStateChangedEvent may be null
     */
    private void handleWakeState(TrackStateChangedEvent trackStateChangedEvent) {
        LOGGER.d("handleWakeState");
        // Leaves the flag unchanged when the event has no track info and the session is not
        // STATE_PLAYING; a null event from onActivityResumed therefore matters only while the
        // session is playing.
        if (!hasValidTrackInfo(trackStateChangedEvent) && !isTrackPlaying(currentPlaybackState)) {
            LOGGER.d("Doesn't have valid trackInfo or current playback state is not PLAYING");
            return;
        }

        Activity activity = activityWeakReference.get();
        // isDestroyed keeps a finished activity that the weak reference still holds from having
        // its window changed.
        if (activity != null && !activity.isDestroyed()) {
            // Either a visible activity with a playing track state, or a session state of
            // STATE_PLAYING by itself, sets the flag; the second case ignores visibility. Every
            // other case schedules a delayed clear.
            if ((trackStateChangedEvent != null && trackStateChangedEvent.getStateBag() != null && shouldSetScreenOnFlag(getStreamType(trackStateChangedEvent.getStateBag().getTrackInfo()), trackStateChangedEvent.getNewState()))
            || isTrackPlaying(currentPlaybackState)) {
                //set this when the above condition is true or
                // setCurrentPlaybackState() is called before TrackStateChangedEvent
                setFlagKeepScreenOn();
            } else {
                clearFlagKeepScreenOn();
            }
        } else {
            LOGGER.d("Ignoring TrackStateChangedEvent, activity is destroyed. Not changing wake state.");
        }
    }

    public void setFlagKeepScreenOn() {
        LOGGER.d("Clear all runables");
        // Cancels any pending clear together with any earlier set, so the latest decision wins.
        handler.removeCallbacksAndMessages(null);
        clearKeepScreenOnRunnable = null;

        Runnable setKeepScreenOnRunnable = new Runnable() {
            @Override
            public void run() {
                Activity activity = activityWeakReference.get();
                if (activity == null) {
                    LOGGER.i("No activity, keep screen on flag not set.");
                    return;
                }
                LOGGER.i("Set FLAG_KEEP_SCREEN_ON");
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        };

        // With a zero delay the flag is set synchronously on the caller's thread; otherwise it is
        // posted to the main looper with no delay.
        if(currentDelayForScreenOnFlagMs == 0L) {
            setKeepScreenOnRunnable.run();
        } else {
            handler.post(setKeepScreenOnRunnable);
        }
    }

    public void clearFlagKeepScreenOn() {
        // A pending clear keeps its first deadline, so repeated calls do not push it back; with
        // the 10 s default, calls at 0 s and 6 s both clear at 10 s.
        if (clearKeepScreenOnRunnable != null) {
            LOGGER.d("Clear runnable already scheduled exiting...");
            return;
        }

        clearKeepScreenOnRunnable = new Runnable() {
            @Override
            public void run() {
                // Reset first so a clear requested after this one has run can be scheduled again.
                clearKeepScreenOnRunnable = null;
                Activity activity = activityWeakReference.get();
                if (activity == null) {
                    LOGGER.i("No activity, keep screen on flag not reset.");
                    return;
                }
                LOGGER.i("Clear FLAG_KEEP_SCREEN_ON");
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        };

        LOGGER.d("clearFlagKeepScreenOn [%s]", currentDelayForScreenOnFlagMs);
        if (currentDelayForScreenOnFlagMs == 0L) {
            clearKeepScreenOnRunnable.run();
        } else {
            // Only setFlagKeepScreenOn and onDestroy cancel it, and both remove all handler
            // callbacks.
            handler.postDelayed(clearKeepScreenOnRunnable, currentDelayForScreenOnFlagMs);
        }
    }

    private boolean hasValidTrackInfo(TrackStateChangedEvent trackStateChangedEvent) {
        return (trackStateChangedEvent != null
                && trackStateChangedEvent.getStateBag() != null
                && trackStateChangedEvent.getStateBag().getTrackInfo() != null);
    }

    private StreamType getStreamType(TrackInfo trackInfo) {
        // Only media player tracks carry a content type; any other track info is treated as audio.
        if (trackInfo instanceof MediaPlayerTrackInfo) {
            return ((MediaPlayerTrackInfo)trackInfo).getContentType();
        } else {
            return StreamType.AUDIO;
        }
    }

    private boolean shouldSetScreenOnFlag(StreamType contentType, TrackState newState) {
        // True only when the activity is visible and the track state counts as playing.
        boolean playing = isTrackPlaying(newState);

        LOGGER.d("visible:%b, trackStatePlaying:%b", isNowPlayingActivityVisible, playing);
        //If TrackState state isPlaying && Activity is visible, flag keep screen on
        return (isNowPlayingActivityVisible && playing);
    }

    /**
     * Every state except STOPPED, TRANSIENT_STOPPED and FINISHED counts as playing, including
     * IDLE.
     */
    private boolean isTrackPlaying(TrackState state) {
        return
                state != TrackState.STOPPED &&
                state != TrackState.TRANSIENT_STOPPED &&
                state != TrackState.FINISHED;
    }

    /**
     * getState returns an int, so this uses the int check and only STATE_PLAYING counts;
     * STATE_BUFFERING or a null argument gives false.
     */
    public boolean shouldSetScreenOnFlag(PlaybackStateCompat playbackStateCompat){
        boolean playing = isTrackPlaying(playbackStateCompat);

        LOGGER.d("visible:%b, trackStatePlaying:%b", isNowPlayingActivityVisible, playing);
        //If TrackState state isPlaying && Activity is visible, flag keep screen on
        return (isNowPlayingActivityVisible && playing);
    }

    private boolean isTrackPlaying(PlaybackStateCompat playbackStateCompat) {
        return playbackStateCompat != null && isTrackPlaying(playbackStateCompat.getState());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LOGGER.d("onActivityResumed");
        if (isNowPlayingActivity(activity)) {
            isNowPlayingActivityVisible = true;
            // The sticky event is null if no track change has been posted yet; handleWakeState
            // then decides from currentPlaybackState alone.
            handleWakeState(eventBus.getStickyEvent(TrackStateChangedEvent.class));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LOGGER.i("onActivityPaused");
        if (isNowPlayingActivity(activity)) {
            isNowPlayingActivityVisible = false;
            // Schedules the delayed clear even while playing; a resume within the delay, while
            // still playing, cancels it through setFlagKeepScreenOn.
            clearFlagKeepScreenOn();
        }
    }

    @Subscribe(sticky = true)
    public void onMusicAlarmStartedEvent(PlayDirectiveReceivedEvent playDirectiveReceivedEvent) {
        LOGGER.d("onMusicAlarmStartedEvent");
        // Sticky, so a play directive posted before onCreate still updates the flag when the
        // controller registers.
        isMusicAlarm = playDirectiveReceivedEvent.isMusicAlarm();
        LOGGER.d("isMusicAlarm " + isMusicAlarm);
    }

    @Subscribe(sticky = true)
    public void onStopDirectiveReceivedEvent(StopDirectiveReceivedEvent stopDirectiveReceivedEvent) {
        // Stop directives and alarm-ended events both reset the alarm flag.
        this.isMusicAlarm = false;
    }

    @Subscribe(sticky = true)
    public void onMusicAlarmEndedEvent(MusicAlarmEvent musicAlarmEndedEvent) {
        this.isMusicAlarm = false;
    }

    private boolean isNowPlayingActivity(Activity activity) {
        // Matches by component name, so any instance of the same activity class counts.
        return nowPlayingActivityComponent.equals(activity.getComponentName());
    }

    private boolean isTrackPlaying(int playbackState) {
        return playbackState == PlaybackStateCompat.STATE_PLAYING;
    }
}
