/*
 * Media session callback that keeps the latest playback state and, while it is playing, polls an
 * estimated track position every 400 ms and publishes it through notifyUpdateProgress. Lifecycle
 * hooks (start, resume, stop, destroy, disconnect) start or cancel the polling runnable on the
 * supplied Handler. Session events are either forwarded to listeners or posted on the EventBus.
 * The static userSeekPosition is written from outside to hold a pending seek. updateProgress
 * consumes it while the state is buffering and then resets it to the sentinel.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.VisibleForTesting;

import com.amazon.alexamediaplayer.runtime.BaseMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.audiofocus.AudioFocusState;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.runtime.util.PlaybackStateToString;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.event.musicalarm.StopDirectiveReceivedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A {@link MediaControllerCompat.Callback} that receives updates from the framework
 * media session regarding media controller state.
 */
public class APLMediaControllerCallback extends BaseMediaControllerCallback {
    private static final NiceLogger LOGGER = Logger.forClass(APLMediaControllerCallback.class);

    /** A key for the audioFocusState. */
    public static final String AUDIO_FOCUS_STATE_KEY = "AUDIO_FOCUS_STATE";

    /** The interval at which to update the current track position. */
    private static final long POLLING_INTERVAL_MILLIS = 400;

    private MediaControllerCompat mediaController;

    private static final long DEFAULT_POSITION = 0;
    /**
     * Sentinel meaning no user seek is pending.
     */
    private static final long DEFAULT_USER_SEEK_POSITION = -1;

    /** The seek position set by the user, and yet to be confirmed by the system. */
    public static long userSeekPosition = DEFAULT_USER_SEEK_POSITION;

    private final String serviceSimpleName;
    private final Handler handler;
    private final EventBus eventBus;
    /**
     * Last value sent through notifyUpdateProgress; used to suppress duplicate notifications.
     */
    private long progress = DEFAULT_POSITION;
    /**
     * Null after stop(); getProgress then reports 0 and getPlayerActivity reports STATE_NONE.
     */
    private PlaybackStateCompat currentPlaybackState;

    @VisibleForTesting
    MediaControllerCompat getMediaController() {
        return mediaController;
    }


    /**
     * @param serviceSimpleName the service's simple name, for logging
     */
    APLMediaControllerCallback(String serviceSimpleName, Handler providedHandler, EventBus providedEventBus) {
        // Lets a test inject the handler and event bus; the public constructor uses a new Handler
        // bound to the constructing thread's Looper.
        super();
        this.serviceSimpleName = serviceSimpleName;
        handler = providedHandler;
        eventBus = providedEventBus;
    }

    public APLMediaControllerCallback(String serviceSimpleName) {
        this(serviceSimpleName, new Handler(), EventBus.getDefault());
    }


    @Override
    public void onStart() {
        super.onStart();

        if (handler != null) {
            PlaybackStateCompat state;
            // cycle the playback callback, possible that it was called while we were suspended
            if (mediaController != null && (currentPlaybackState != mediaController.getPlaybackState())) {
                state = mediaController.getPlaybackState();
                onPlaybackStateChanged(state);
            } else {
                LOGGER.i("[%s] onStart, refreshing progress runnable state", serviceSimpleName);
                refreshProgressPollerState();
            }
        }
    }

    private void stop() {
        if (handler != null) {
            LOGGER.i("[%s] cancelling progress runnable", serviceSimpleName);
            stopProgressPolling();
        }
        // Forgetting the state makes the next onStart replay whatever the controller currently
        // holds.
        currentPlaybackState = null;
    }

    @Override
    public void onStop() {
        LOGGER.i("[%s] onStop", serviceSimpleName);
        stop();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (handler != null) {
            LOGGER.i("[%s] onResume, refreshing progress runnable state", serviceSimpleName);
            refreshProgressPollerState();
        }
    }

    @Override
    public void onDestroy() {
        LOGGER.i("[%s] onDestroy", serviceSimpleName);
        stop();
        super.onDestroy();
    }

    @Override
    public void onDisconnect() {
        LOGGER.i("[%s] onDisconnect", serviceSimpleName);
        stop();
        super.onDisconnect();
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Expects a non-null state; it is dereferenced for logging straight away.
        LOGGER.d("[%s] onPlaybackStateChanged state %d position %d", serviceSimpleName, state.getState(), state.getPosition());
        currentPlaybackState = state;
        // The new state is stored before refreshing, so the poller starts or stops according to
        // it.
        refreshProgressPollerState();
        AudioFocusState audioFocusState = null;
        Bundle extras = state.getExtras();
        if (extras != null) {
            CharSequence audioFocusStateExtra = extras.getCharSequence(AUDIO_FOCUS_STATE_KEY);
            if (audioFocusStateExtra != null) {
                try {
                    // An unknown enum name is logged and leaves audioFocusState null; listeners
                    // are still notified with the null value.
                    audioFocusState = AudioFocusState.valueOf(audioFocusStateExtra.toString());
                } catch (IllegalArgumentException ex) {
                    LOGGER.e("[%s] Invalid AudioFocusState %s", serviceSimpleName, audioFocusStateExtra);
                }
            }
        }
        notifyPlaybackStateChanged(audioFocusState, state);
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        LOGGER.d("onMetadataChanged");
    }

    @Override
    public void onSessionEvent(String event, Bundle extras) {
        LOGGER.i("[%s] onSessionEvent: %s", serviceSimpleName, event);
        // The first two events are re-sent to listeners under the same names; the stop directive
        // goes to the EventBus instead.
        switch (event) {
            case "FinishAPLActivity":
                notifySessionEvent("FinishAPLActivity");
                break;
            case "com.amazon.alexamediaplayer.musicalarms.SNOOZE_TYPE":
                notifySessionEvent("com.amazon.alexamediaplayer.musicalarms.SNOOZE_TYPE");
                break;
            case "com.amazon.alexamediaplayer.mediasession.STOP_DIRECTIVE_RECEIVED_EVENT":
                eventBus.post(new StopDirectiveReceivedEvent());
                break;
            default:
                LOGGER.w("No handler found for sessionEvent %s", event);
                break;
        }
    }

    @Override
    public void onSessionDestroyed() {
        LOGGER.i("[%s] onSessionDestroyed", serviceSimpleName);
        notifySessionDestroyed();
    }

    /**
     * This polls at a fixed interval the current track position, based on the last play time.
     */
    final Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, POLLING_INTERVAL_MILLIS);
        }
    };

    /**
     * Interrupt the progress updating while the user is interacting with seekbar,
     * to avoid jumpiness.
     *
     * @param currentSeekPosition The temporary playback position, used while the user
     *                            seeks the track.
     */
    public void onUserSeek(long currentSeekPosition) {
        // Polling is halted so a tick cannot overwrite the preview position. It restarts only
        // through refreshProgressPollerState, on a state change, onStart or onResume.
        stopProgressPolling();
        setProgress(currentSeekPosition);
    }

    /*
     * Private helper to stop the progress polling.
     */
    private void stopProgressPolling() {
        LOGGER.d("[%s] Stopping progress polling", serviceSimpleName);
        handler.removeCallbacks(updateProgressRunnable);
    }

    private void refreshProgressPollerState() {
        // Removing first ensures repeated refreshes never queue two copies of the self-reposting
        // runnable, which would double the tick rate.
        stopProgressPolling();

        if (currentPlaybackState != null && currentPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            LOGGER.d("[%s] Starting progress polling", serviceSimpleName);
            // Posted without delay, so the first update happens at once; the runnable then
            // schedules itself.
            handler.post(updateProgressRunnable);
        }
        // With no pending seek, one update is pushed now even when not playing, so a paused
        // position is shown; while a seek is pending, the preview is left alone.
        if (userSeekPosition == DEFAULT_USER_SEEK_POSITION) {
            updateProgress();
        }
    }


    @Override
    public void setMediaController(MediaControllerCompat mediaController) {
        this.mediaController = mediaController;
    }

    private void updateProgress() {
        long currentPosition = getProgress();
        if (currentPosition == progress) {
            return;
        }
        // While buffering after a user seek, the seek target is reported instead of the estimate.
        // For example, a seek to 90000 while the state says 30000 publishes 90000 and resets
        // userSeekPosition to -1.
        if (currentPlaybackState != null
                && currentPlaybackState.getState() == PlaybackStateCompat.STATE_BUFFERING
                && userSeekPosition != DEFAULT_USER_SEEK_POSITION) {
            currentPosition = userSeekPosition;
            userSeekPosition = DEFAULT_USER_SEEK_POSITION;
        }
        LOGGER.i("Updating current track progress" + currentPosition);
        setProgress(currentPosition);
    }

    /**
     * Only cancels polling; it restarts on the next refreshProgressPollerState.
     */
    public void handleProgressForIncorrectOffset(String reason) {
        LOGGER.w("Stopping progress because of " + reason);
        stopProgressPolling();
    }

    public String getPlayerActivity() {
        return PlaybackStateToString.getPlaybackState(currentPlaybackState != null ? currentPlaybackState.getState() : PlaybackStateCompat.STATE_NONE);
    }

    private void setProgress(long milliseconds) {
        progress = milliseconds;
        notifyUpdateProgress(progress);
    }

    /**
     * Returns 0 with no state, the reported position when not playing, and an extrapolated
     * position when playing.
     */
    private long getProgress() {
        if ( currentPlaybackState == null ) {
            return DEFAULT_POSITION;
        }
        long position = currentPlaybackState.getPosition();
        if ( currentPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // The elapsed milliseconds are cast to int before being scaled by the float speed, and
            // the sum is narrowed back to long. For example, position 10000 with 2000 ms elapsed
            // at speed 1.5 gives 13000.
            position += (int)( SystemClock.elapsedRealtime() - currentPlaybackState.getLastPositionUpdateTime()) *
            currentPlaybackState.getPlaybackSpeed();
        }
        return position;
    }
}
