/*
 * Passes the seek position carried by the command to the Spotify commander given at construction.
 * Preparation is a no-op. Handling sends getPositionMs to seek. A SpotifyException raised there is
 * logged, not passed on.
 */
package com.amazon.alexamediaplayer.processors.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifySeekCommand;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * Seeks the Spotify track to a position.
 */
public class SpotifySeekProcessor implements CommandProcessor<SpotifySeekCommand> {
    private static final String TAG = AMPLogger.tagForClass(SpotifySeekProcessor.class);
    private final SpotifyCommander mCommander;

    public SpotifySeekProcessor(SpotifyCommander spotifyCommander) {
        this.mCommander = spotifyCommander;
    }

    @Override
    public void prepareCommand(SpotifySeekCommand command) {
        // Nothing to do when preparing the command.
    }

    @Override
    public void handleCommand(SpotifySeekCommand command) {
        Log.d(TAG, "Handling SpotifySeekCommand");
        try {
            // The position is forwarded unchecked, with no clamping to the track length or to
            // zero, so the commander sees exactly what the command holds.
            mCommander.seek(command.getPositionMs());
        } catch (SpotifyException e) {
            Log.e(TAG, "SpotifyException occurred while handling command", e);
        }
    }
}
