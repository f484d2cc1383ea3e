/*
 * Passes the shuffle flag carried by the command to the Spotify commander given at construction.
 * prepareCommand does nothing. handleCommand reads isShuffle and sends it through shuffle, logging
 * any SpotifyException instead of rethrowing it.
 */
package com.amazon.alexamediaplayer.processors.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyShuffleCommand;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * Turns Spotify shuffle on or off.
 */
public class SpotifyShuffleProcessor implements CommandProcessor<SpotifyShuffleCommand> {
    private static final String TAG = AMPLogger.tagForClass(SpotifyShuffleProcessor.class);
    private final SpotifyCommander mCommander;

    public SpotifyShuffleProcessor(SpotifyCommander spotifyCommander) {
        this.mCommander = spotifyCommander;
    }

    @Override
    public void prepareCommand(SpotifyShuffleCommand command) {
        // Nothing to do when preparing the command.
    }

    @Override
    public void handleCommand(SpotifyShuffleCommand command) {
        Log.d(TAG, "Handling SpotifyShuffleCommand");
        try {
            // True turns shuffle on and false turns it off. The value is sent without comparing it
            // to the current Spotify setting.
            mCommander.shuffle(command.isShuffle());
        } catch (SpotifyException e) {
            Log.e(TAG, "SpotifyException occurred while handling command", e);
        }
    }
}
