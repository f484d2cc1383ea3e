/*
 * Forwards media-controller playback states to a listener, dropping repeats so the listener hears
 * each change of state once.
 */
package com.amazon.alexa.mediabrowserservice;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

public class PlaybackStateObserver extends MediaControllerCompat.Callback {
    private Listener listener;
    private int lastReportedPlaybackState = -1;
    public PlaybackStateObserver(Listener listener) {
        this.listener = listener;
    }
    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        final int stateCompat = state.getState();
        // The field starts at -1, so the first real state passes; e.g. PLAYING, PLAYING, PAUSED
        // reports PLAYING then PAUSED.
        if(stateCompat != lastReportedPlaybackState && listener != null){
            lastReportedPlaybackState = stateCompat;
            listener.onPlaybackStateChanged(stateCompat);
        }
    }

    public interface Listener{
        void onPlaybackStateChanged(int newState);
    }

}
