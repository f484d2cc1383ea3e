/*
 * Tracks the audio focus state that a media browser service publishes alongside its playback
 * state, and passes each change to a NowPlayingLauncher. The constructor wires a chain of objects:
 * a MediaBrowserCompat, a connection callback that registers a controller callback once connected,
 * and that controller callback, which reports back here through onPlaybackStateChanged. A finite
 * state machine starting at ABANDONED holds the last known focus state. Only a different state
 * causes a transition, and the machine hands it to the launcher through onTransition. Nothing is
 * observed until connect() is called.
 */
package com.amazon.alexamediaplayer.runtime;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexamediaplayer.runtime.audiofocus.AudioFocusState;
import com.amazon.alexamediaplayer.runtime.fsm.FSM;
import com.amazon.alexamediaplayer.runtime.fsm.StateTransitionCallback;
import com.amazon.alexamediaplayer.runtime.nowplaying.NowPlayingLauncher;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * Observes the audio focus state reported by a media browser service and forwards
 * state transitions to the {@link NowPlayingLauncher}.
 */
public class ServiceFocusObserver implements BaseMediaControllerCallback.PlaybackStateChangeListerner, StateTransitionCallback<AudioFocusState> {
    private static final NiceLogger LOGGER = Logger.forClass(ServiceFocusObserver.class);


    private MediaBrowserCompat mediaBrowser;
    private BaseMediaControllerCallback mediaControllerCallback;
    private BaseMediaBrowserConnectionCallback mediaBrowserConnectionCallback;
    private NowPlayingLauncher nowPlayingLauncher;

    public ServiceFocusObserver(Context context, ComponentName componentName, NowPlayingLauncher nowPlayingLauncher) {
        mediaControllerCallback = new ServiceMediaControllerCallback();
        mediaBrowserConnectionCallback = new ServiceMediaBrowserConnectionCallback(context, mediaControllerCallback);
        mediaBrowser = new MediaBrowserCompat(context, componentName, mediaBrowserConnectionCallback, null);
        // The browser needs the connection callback in its constructor, and the callback needs the
        // browser to read a session token later, so the back link can only be set once both exist.
        mediaBrowserConnectionCallback.setMediaBrowser(mediaBrowser);
        // Routes the focus states decoded by the controller callback back into
        // onPlaybackStateChanged on this object.
        mediaControllerCallback.setAudioFocusListener(this);
        this.nowPlayingLauncher = nowPlayingLauncher;

        // Initialize state machine.
        audioFocusStateMachine = new FSM<>(AudioFocusState.ABANDONED);
        // Registering this object means transitions of the machine reach onTransition and from
        // there the launcher.
        audioFocusStateMachine.registerTransitionCallback(this);
    }

    /**
     * Connects the remote media service for monitoring playback state changes.
     */
    public void connect() {
        // MediaBrowserCompat throws IllegalStateException when connect is called while it is not
        // disconnected, so a repeated call only logs a warning.
        try {
            if(mediaBrowser != null) {
                mediaBrowser.connect();
            }
        } catch (IllegalStateException e) {
            LOGGER.w(e, "Exception thrown while connecting mediaBrowser. If the browser is connecting or connected this should be ok.");
        }
    }

    // Used for state transition.
    private FSM<AudioFocusState> audioFocusStateMachine;

    @Override
    public void onPlaybackStateChanged(AudioFocusState audioFocusState, PlaybackStateCompat playbackStateCompat) {
        LOGGER.i("onPlaybackStateChanged");
        // A null focus state means the update carried no readable focus value, so it is dropped
        // and the machine keeps its current state.
        if(audioFocusState != null) {
            handleAudioFocusStateChange(audioFocusState);
        }
    }

    private void handleAudioFocusStateChange(AudioFocusState newState) {
        LOGGER.i("handleAudioFocusStateChange: " + newState);
        // Two reports of the same state in a row give one transition, not a second transition into
        // the same state.
        if (audioFocusStateMachine.getCurrentState() != newState) {
            audioFocusStateMachine.transitionTo(newState);
        }
    }

    /**
     * Session events and progress updates carry no focus information and are ignored.
     */
    @Override
    public void onSessionEvent(String s) {

    }

    @Override
    public void onUpdateProgress(long l) {

    }

    @Override
    public void onTransition(FSM.Transition<AudioFocusState> transition) {
        nowPlayingLauncher.onAudioFocusStateChanged(transition);
    }

    /**
     * These setters only replace the field. The browser and callbacks built in the constructor
     * keep the references they were given there.
     */
    void setMediaBrowserConnectionCallback(BaseMediaBrowserConnectionCallback mediaBrowserConnectionCallback) {
        this.mediaBrowserConnectionCallback = mediaBrowserConnectionCallback;
    }

    void setMediaControllerCallback(BaseMediaControllerCallback mediaControllerCallback) {
        this.mediaControllerCallback = mediaControllerCallback;
    }

    void setMediaBrowser(MediaBrowserCompat mediaBrowser) {
        this.mediaBrowser = mediaBrowser;
    }
}
