/*
 * Forwards a previous-track command to the Spotify commander given at construction. prepareCommand
 * is empty and handleCommand calls previous once. Any SpotifyException it throws is logged and
 * kept from the caller.
 */
package com.amazon.alexamediaplayer.processors.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyPreviousCommand;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * Takes Spotify back to the previous track.
 */
public class SpotifyPreviousProcessor implements CommandProcessor<SpotifyPreviousCommand> {
    private static final String TAG = AMPLogger.tagForClass(SpotifyPreviousProcessor.class);
    private final SpotifyCommander mCommander;

    public SpotifyPreviousProcessor(SpotifyCommander spotifyCommander) {
        this.mCommander = spotifyCommander;
    }

    @Override
    public void prepareCommand(SpotifyPreviousCommand command) {
        // Nothing to do when preparing the command.
    }

    @Override
    public void handleCommand(SpotifyPreviousCommand command) {
        Log.d(TAG, "Handling SpotifyPreviousCommand");
        try {
            mCommander.previous();
        } catch (SpotifyException e) {
            // Logging is the only reaction to a failure. No retry is made and no error is reported
            // back, so the command is treated as handled.
            Log.e(TAG, "SpotifyException occurred while handling command", e);
        }
    }
}
