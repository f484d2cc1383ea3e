/*
 * Forwards a next-track command to the Spotify commander given at construction. prepareCommand
 * does nothing and handleCommand calls next once. A SpotifyException from a failed skip is logged
 * here and never reaches the caller.
 */
package com.amazon.alexamediaplayer.processors.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyNextCommand;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * Skips Spotify to the next track.
 */
public class SpotifyNextProcessor implements CommandProcessor<SpotifyNextCommand> {
    private static final String TAG = AMPLogger.tagForClass(SpotifyNextProcessor.class);
    private final SpotifyCommander mCommander;

    public SpotifyNextProcessor(SpotifyCommander spotifyCommander) {
        this.mCommander = spotifyCommander;
    }

    @Override
    public void prepareCommand(SpotifyNextCommand command) {
        // Nothing to do when preparing the command.
    }

    @Override
    public void handleCommand(SpotifyNextCommand command) {
        Log.d(TAG, "Handling SpotifyNextCommand");
        try {
            mCommander.next();
        } catch (SpotifyException e) {
            // Only the failure is logged. The command still counts as handled, and no error goes
            // back to whoever dispatched it.
            Log.e(TAG, "SpotifyException occurred while handling command", e);
        }
    }
}
