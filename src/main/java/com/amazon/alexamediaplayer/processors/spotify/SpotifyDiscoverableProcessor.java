/*
 * Only handleCommand does any work: it passes the command's discoverable flag and timeout to the
 * Spotify commander. A SpotifyException is logged and not rethrown, so the caller sees the command
 * as handled either way.
 */
package com.amazon.alexamediaplayer.processors.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyDiscoverableCommand;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * Makes the device discoverable to Spotify Connect guests, for the command's number of minutes, or not.
 */
public class SpotifyDiscoverableProcessor implements CommandProcessor<SpotifyDiscoverableCommand> {
    private static final String TAG = AMPLogger.tagForClass(SpotifyDiscoverableProcessor.class);
    private final SpotifyCommander mCommander;

    public SpotifyDiscoverableProcessor(SpotifyCommander spotifyCommander) {
        this.mCommander = spotifyCommander;
    }

    @Override
    public void prepareCommand(SpotifyDiscoverableCommand command) {
        // Nothing to do when preparing the command.
    }

    @Override
    public void handleCommand(SpotifyDiscoverableCommand command) {
        Log.d(TAG, "Handling SpotifyDiscoverableCommand");
        try {
            // Both values are passed on as the command holds them; no check is made here.
            mCommander.setDiscoverable(command.isDiscoverable(), command.getTimeoutMin());
        } catch (SpotifyException e) {
            // The failure is only logged; there is no retry.
            Log.e(TAG, "SpotifyException occurred while handling command", e);
        }
    }
}
