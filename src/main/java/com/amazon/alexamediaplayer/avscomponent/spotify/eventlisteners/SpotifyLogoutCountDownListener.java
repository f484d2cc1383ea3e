/*
 * Gives callers a one-shot wait on logout through a count-of-one CountDownLatch that a LOGGED_OUT
 * event opens.
 */
package com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners;

import android.util.Log;

import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.util.AMPLogger;

import java.util.EnumSet;
import java.util.concurrent.CountDownLatch;

// Releases the latch handed out by setLogoutBlocker() once a LOGGED_OUT event arrives
public class SpotifyLogoutCountDownListener implements SpotifyEventListener {
    private static final String TAG = AMPLogger.tagForClass(SpotifyLogoutCountDownListener.class);

    private CountDownLatch mLogoutSignal;

    public CountDownLatch setLogoutBlocker(){
        // Replaces any previous latch; only the latest returned latch can be released by this
        // listener.
        mLogoutSignal = new CountDownLatch(1);
        return mLogoutSignal;
    }

    @Override
    public void onEvent(SpotifyEvents event, SpotifyPlaybackState state) {
        Log.d(TAG, "Spotify LOGGED_OUT event");
        // Without a blocker, or once the latch has reached zero, the event is only logged.
        if(mLogoutSignal != null && mLogoutSignal.getCount() > 0){
            mLogoutSignal.countDown();
        }
    }

    @Override
    public EnumSet<SpotifyEvents> getInterestedEvents() {
        return EnumSet.of(SpotifyEvents.LOGGED_OUT);
    }
}
