/*
 * Bridges media-controller events to the APL presenter. The constructor pulls the event callback
 * and both extensions from the presenter, and onPlayerSelected hands the selected
 * MediaControllerCompat to each of them. Playback, progress, session and component-name events
 * become presenter calls. Every playback state change also goes through the base class's
 * processPlaybackState with the wake-state controller.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import android.content.ComponentName;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexamediaplayer.runtime.BaseMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.BasePlayerController;
import com.amazon.alexamediaplayer.runtime.WakeStateController;
import com.amazon.alexamediaplayer.runtime.apl.extension.AudioPlayerExtension;
import com.amazon.alexamediaplayer.runtime.apl.extension.MusicAlarmExtension;
import com.amazon.alexamediaplayer.runtime.timeout.TimeoutController;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.runtime.util.PlaybackStateToString;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * APL implementation of BasePlayerController
 */
public class APLPlayerController extends BasePlayerController {

    private static final NiceLogger LOGGER = Logger.forClass(APLPlayerController.class);
    /**
     * Compared with the converted playback state; an equal result means no playback event is sent
     * to the document.
     */
    private static final String EMPTY = "";

    private APLPresenter aplPresenter;
    private APLSendEventCallback aplSendEventCallback;
    private AudioPlayerExtension audioPlayerExtension;
    private MusicAlarmExtension musicAlarmExtension;
    private WakeStateController wakeStateController;


    /**
     * The presenter must already hold its callback and extensions, because they are read once here
     * and audioPlayerExtension is dereferenced immediately.
     */
    public APLPlayerController(APLPresenter aplPresenter, WakeStateController wakeStateController) {
        this.aplPresenter = aplPresenter;
        this.aplSendEventCallback = aplPresenter.getAplSendEventCallback();
        this.audioPlayerExtension = aplPresenter.getAudioPlayerExtension();
        this.musicAlarmExtension = aplPresenter.getMusicAlarmExtension();
        this.audioPlayerExtension.setAPLPresenter(this.aplPresenter);

        this.wakeStateController = wakeStateController;
        // musicAlarmTimeoutController is inherited from BasePlayerController and is set from
        // TimeoutController here.
        musicAlarmTimeoutController = TimeoutController.getMusicAlarmTimeoutController();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPlayerSelected(MediaControllerCompat mediaController, BaseMediaControllerCallback callback) {
        LOGGER.i("onPlayerSelected");
        // Every collaborator is pointed at the newly selected controller. The cast below requires
        // callback to be an APLMediaControllerCallback, and any other type throws
        // ClassCastException.
        aplSendEventCallback.setMediaController(mediaController);
        audioPlayerExtension.setMediaController(mediaController);
        musicAlarmExtension.setMediaController(mediaController);
        audioPlayerExtension.setAPLMediaControllerCallback((APLMediaControllerCallback) callback);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        LOGGER.i("onPlaybackStateChanged");

        // States that convert to an empty string are skipped for the document, but
        // processPlaybackState still runs for every change.
        String playbackState = PlaybackStateToString.getPlaybackState(state.getState());
        if (!EMPTY.equals(playbackState)) {
            aplPresenter.sendPlaybackUpdatedEvent(playbackState);
        } else {
            LOGGER.i("Got empty playback state for [%s] ignoring update in apl doc", state.getState());
        }

        processPlaybackState(state, wakeStateController);
    }

    @Override
    public void onSessionEvent(String event) {
        LOGGER.i("onSessionEvent, event: " + event);
        // A null event would throw NullPointerException at this string switch. Unknown events are
        // only logged.
        switch (event) {
            case "com.amazon.alexamediaplayer.musicalarms.SNOOZE_TYPE":
                aplPresenter.sendMusicAlarmSnoozedEvent();
                break;
            case "FinishAPLActivity":
                aplPresenter.finishAPLActivity();
                break;
            default: {
                LOGGER.w("No handler found for sessionEvent " + event);
            }
        }
    }

    /**
     * Progress and component-name updates are forwarded to the presenter unchanged.
     */
    @Override
    public void onUpdateProgress(long progress) {
        aplPresenter.updateProgress(progress);
    }

    @Override
    public void setPlayerServiceComponentName(ComponentName componentName) {
        aplPresenter.setPlayerServiceComponentName(componentName);
    }

}
