package com.amazon.alexamediaplayer.processors.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyPlayCommand;
import com.amazon.alexamediaplayer.api.communicator.ISpotifyCommunicator;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvent;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * Converts the SpotifyPlay directive from an AVS device into instructions for purely local Spotify
 */
public class SpotifyPlayProcessor implements CommandProcessor<SpotifyPlayCommand> {
    private static final String TAG = AMPLogger.tagForClass(SpotifyPlayProcessor.class);
    private final SpotifyCommander mCommander;
    private final AlexaSpotifyPlayErrorNotifier mAlexaNotifier;
    private final MainPlayer mPlayer;

    /**
     * Creates SpotifyPlayProcessor instance
     * @param spotifyCommander
     *           spotify commander helps to send instructions/request to spotify,
     *           like play, pause and logout etc
     * @param alexaSpotifyNotifier
     *           notifier that sends a Spotify event when playback fails.
     */
    public SpotifyPlayProcessor(SpotifyCommander spotifyCommander,
                                AlexaSpotifyPlayErrorNotifier alexaSpotifyNotifier,
                                MainPlayer player) {
        this.mCommander = spotifyCommander;
        this.mAlexaNotifier = alexaSpotifyNotifier;
        this.mPlayer = player;
    }

    @Override
    public void prepareCommand(SpotifyPlayCommand command) {
       Log.d(TAG, "preparing play directive for spotify");
        // The main player is paused while preparing so it is already quiet when Spotify starts.
        // The meaning of the false argument is defined by MainPlayer.
        mPlayer.pause(false);
    }

    /**
     * Calls into spotify to start playing from an AVS device. In the event of spotify not being able to
     * play properly, the notifier sends a Spotify PLAY event.
     * @param command   The SpotifyPlay directive sent from server.
     */
    @Override
    public void handleCommand(SpotifyPlayCommand command) {
        Log.d(TAG, "Handling Play command");

        // Success or failure of playback itself is reported later through the notifier callback.
        // Only a synchronous SpotifyException is caught and logged here.
        try {
            mCommander.play(mAlexaNotifier);
        } catch (SpotifyException e) {
            Log.e(TAG, "SpotifyException occurred while handling command", e);
        }
    }


    /**
     * Callback for Spotify play results. Success needs no action. On error it sends a Spotify PLAY
     * event with a fresh playback state, so the failure is reported back.
     */
    public static class AlexaSpotifyPlayErrorNotifier implements SpotifyCommander.PlayResponseCallback {
        private ISpotifyCommunicator mCommunicator;

        public AlexaSpotifyPlayErrorNotifier(ISpotifyCommunicator spotifyCommunicator) {
            mCommunicator=spotifyCommunicator;
        }


        @Override
        public void onSuccess() {
            // do nothing on success
        }

        @Override
        public void onError() {
            // spotify was unable to start playing
            mCommunicator.sendEvent(SpotifyEvent
                            .builder()
                            .spotifyEventType(SpotifyEvents.PLAY)
                            .build(),
                    new SpotifyPlaybackState());
        }
    }
}
