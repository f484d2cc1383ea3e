/*
 * Player controller for the now-playing path. It hands the selected media controller to the
 * playback control handler, routes playback state changes through the base class's
 * processPlaybackState with the wake state controller, and ignores progress updates. A
 * FinishLegacyActivity session event schedules the legacy now-playing activity to finish 4000 ms
 * later on the controller's Handler. The activity is held only through a weak reference, so the
 * controller does not keep it alive.
 */
package com.amazon.alexamediaplayer.runtime.nowplaying;

import android.os.Handler;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexamediaplayer.runtime.BaseMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.BasePlayerController;
import com.amazon.alexamediaplayer.runtime.WakeStateController;
import com.amazon.alexamediaplayer.runtime.timeout.TimeoutController;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.lang.ref.WeakReference;

public class PlayerInfoPlayerController extends BasePlayerController {

    private final PlaybackControlEventsHandler playbackControlHandler;

    private final WakeStateController wakeStateController;
    private static final NiceLogger LOGGER = Logger.forClass(PlayerInfoPlayerController.class);
    /**
     * If the activity has been collected by the time the runnable fires, nothing happens.
     */
    private final WeakReference<AbstractNowPlayingActivity> npActivityWeakReference;
    private final Handler handler;

    // Finishes the legacy now-playing activity if it is still alive.
    final Runnable finishLegacyActivityRunnable = new Runnable() {
        @Override
        public void run() {
            AbstractNowPlayingActivity npActivity = npActivityWeakReference.get();
            if (npActivity != null) {
                LOGGER.i("Finishing the legacy NP activity");
                npActivity.finish();
            }
        }
    };

    public PlayerInfoPlayerController(
        PlaybackControlEventsHandler playbackControlEventsHandler,
        WakeStateController wakeStateController,
        AbstractNowPlayingActivity nowPlayingActivity) {
        this.playbackControlHandler = playbackControlEventsHandler;
        this.wakeStateController = wakeStateController;
        // Sets the inherited musicAlarmTimeoutController field from TimeoutController.
        musicAlarmTimeoutController = TimeoutController.getMusicAlarmTimeoutController();
        this.npActivityWeakReference = new WeakReference<AbstractNowPlayingActivity>(nowPlayingActivity);
        // The no-argument Handler binds to the Looper of the constructing thread, so the delayed
        // finish runs on that thread; construction needs a thread that has a Looper.
        this.handler = new Handler();
    }

    /**
     * Same as the public constructor but takes the Handler, letting the caller choose where and
     * when the finish runnable runs.
     */
    PlayerInfoPlayerController(
        PlaybackControlEventsHandler playbackControlEventsHandler,
        WakeStateController wakeStateController,
        AbstractNowPlayingActivity nowPlayingActivity,
        Handler handler) {
        this.playbackControlHandler = playbackControlEventsHandler;
        this.wakeStateController = wakeStateController;
        musicAlarmTimeoutController = TimeoutController.getMusicAlarmTimeoutController();
        this.npActivityWeakReference = new WeakReference<AbstractNowPlayingActivity>(nowPlayingActivity);
        this.handler = handler;
    }

    @Override
    public void onUpdateProgress(long progress) {
        //nothing
    }

    @Override
    public void onPlayerSelected(MediaControllerCompat mediaController, BaseMediaControllerCallback callback) {
        LOGGER.i("onPlayerSelected");
        playbackControlHandler.setMediaController(mediaController);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
        processPlaybackState(playbackState, wakeStateController);
    }

    @Override
    public void onSessionEvent(String event) {
        LOGGER.i("onSessionEvent, event: " + event);
        if ("FinishLegacyActivity".equals(event)) {
            LOGGER.i("Finish the NP activity after" + 4000L
                + " delay");
            // Each matching event posts the same runnable again and earlier posts are not removed,
            // so two events 1 s apart lead to finish checks at 4 s and 5 s.
            handler.postDelayed(
                finishLegacyActivityRunnable,
                4000L);
        }
    }
}
