/*
 * Passes the repeat flag carried by the command to the Spotify commander given at construction.
 * Nothing happens at preparation. On handling, isRepeat is read and sent through repeat. A
 * SpotifyException is logged instead of rethrown.
 */
package com.amazon.alexamediaplayer.processors.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyRepeatCommand;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * Turns Spotify repeat on or off.
 */
public class SpotifyRepeatProcessor implements CommandProcessor<SpotifyRepeatCommand> {
    private static final String TAG = AMPLogger.tagForClass(SpotifyRepeatProcessor.class);
    private final SpotifyCommander mCommander;

    public SpotifyRepeatProcessor(SpotifyCommander spotifyCommander) {
        this.mCommander = spotifyCommander;
    }

    @Override
    public void prepareCommand(SpotifyRepeatCommand command) {
        // Nothing to do when preparing the command.
    }

    @Override
    public void handleCommand(SpotifyRepeatCommand command) {
        Log.d(TAG, "Handling SpotifyRepeatCommand");
        try {
            // The flag goes through as is. True asks for repeat on and false for off, with no
            // check against the current Spotify state.
            mCommander.repeat(command.isRepeat());
        } catch (SpotifyException e) {
            Log.e(TAG, "SpotifyException occurred while handling command", e);
        }
    }
}
