/*
 * Abstract media controller callback that forwards playback state, session events, progress,
 * browser connection and session destruction to one registered PlaybackStateChangeListener. Each
 * notify method checks the listener for null, so calls made before registration or after onDestroy
 * are dropped. The lifecycle hooks and setMediaController do nothing here and are left for
 * subclasses.
 */
package com.amazon.alexamediaplayer.runtime;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexamediaplayer.runtime.audiofocus.AudioFocusState;

public abstract class BaseMediaControllerCallback extends MediaControllerCompat.Callback {
    protected PlaybackStateChangeListener listener;

    public interface PlaybackStateChangeListener {
        void onPlaybackStateChanged(
                final AudioFocusState state,
                final PlaybackStateCompat playbackStateCompat);
        void onSessionEvent(final String event);
        void onUpdateProgress(final long elapsedTime);
        void onMediaBrowserConnected(final boolean connected);
        void onSessionDestroyed();
    }

    public void setAudioFocusListener(PlaybackStateChangeListener listener) {
        this.listener = listener;
    }

    public void setMediaController(MediaControllerCompat mediaController) {}

    /**
     * The framework callback does nothing here; notifySessionDestroyed is what reaches the
     * listener.
     */
    @Override
    public void onSessionDestroyed() {

    }

    public void onPause() {}

    public void onResume() {}

    public void onStart() {}

    public void onStop() {}

    public void onDisconnect() {}

    /**
     * Clearing the listener makes every later notify call a no-op.
     */
    public void onDestroy() {
        listener = null;
    }

    public void notifyPlaybackStateChanged(final AudioFocusState state, final PlaybackStateCompat playbackStateCompat) {
        if(listener != null) {
            listener.onPlaybackStateChanged(state, playbackStateCompat);
        }
    }

    public void notifySessionEvent(final String event) {
        if(listener != null) {
            listener.onSessionEvent(event);
        }
    }

    public void notifyUpdateProgress(final long elapsedTime) {
        if(listener != null) {
            listener.onUpdateProgress(elapsedTime);
        }
    }

    public void notifyMediaBrowserConnected(final boolean connected) {
        if(listener != null) {
            listener.onMediaBrowserConnected(connected);
        }
    }

    public void notifySessionDestroyed() {
        if(listener != null) {
            listener.onSessionDestroyed();
        }
    }
}
