/*
 * Plays a Spotify URI for a command. Prepare pauses the main player, and handle passes the
 * command's URI, index and millisecond offset to the Spotify commander. A SpotifyException from
 * that call is logged and not passed on, so the caller sees no failure.
 */
package com.amazon.alexamediaplayer.processors.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyPlayUriCommand;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * Converts the SpotifyPlayUri directive into a Spotify PlayUri call.
 */
public class SpotifyPlayUriProcessor implements  CommandProcessor<SpotifyPlayUriCommand> {
    private static final String TAG = AMPLogger.tagForClass(SpotifyPlayUriProcessor.class);
    private final SpotifyCommander mCommander;
    private final MainPlayer mPlayer;

    /**
     * Creates SpotifyPlayUriProcessor instance
     * @param spotifyCommander
     *           spotify commander helps to send instructions/request to spotify,
     *           like play, pause and logout etc
     */
    public SpotifyPlayUriProcessor(SpotifyCommander spotifyCommander, MainPlayer mPlayer) {
        this.mCommander = spotifyCommander;
        this.mPlayer = mPlayer;
    }

    @Override
    public void prepareCommand(SpotifyPlayUriCommand command) {
        Log.d(TAG, "preparing play directive for spotify");
        // This runs in prepare, so the main player is already paused before handleCommand starts
        // Spotify playback.
        mPlayer.pause(false);
    }

    @Override
    public void handleCommand(SpotifyPlayUriCommand command) {
        Log.d(TAG, "Handling PlayUri command");
        try {
            // Index and offset are cast to int before the call.
            mCommander.playUri(
                command.getUri(),
                (int) command.getIndex(),
                (int) command.getOffsetMillis());
        } catch (SpotifyException e) {
            Log.e(TAG, "There was a problem calling Spotify.PlayURI", e);
        }
    }

}
