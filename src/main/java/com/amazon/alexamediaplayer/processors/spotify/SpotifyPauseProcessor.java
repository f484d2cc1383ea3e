/*
 * Forwards a pause command to the Spotify commander given at construction. Preparing does nothing,
 * and handling calls pause once. A SpotifyException from that call is caught and logged rather
 * than passed to the caller.
 */
package com.amazon.alexamediaplayer.processors.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyPauseCommand;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * Pauses Spotify.
 */
public class SpotifyPauseProcessor implements CommandProcessor<SpotifyPauseCommand> {
    private static final String TAG = AMPLogger.tagForClass(SpotifyPauseProcessor.class);
    private final SpotifyCommander mCommander;

    public SpotifyPauseProcessor(SpotifyCommander spotifyCommander) {
        this.mCommander = spotifyCommander;
    }

    @Override
    public void prepareCommand(SpotifyPauseCommand command) {
        // Nothing to do when preparing the command.
    }

    @Override
    public void handleCommand(SpotifyPauseCommand command) {
        Log.d(TAG, "Handling SpotifyPauseCommand");
        try {
            mCommander.pause();
        } catch (SpotifyException e) {
            // The exception stops here, so the dispatcher sees the pause as done even when Spotify
            // refused or failed it.
            Log.e(TAG, "SpotifyException occurred while handling command", e);
        }
    }
}
