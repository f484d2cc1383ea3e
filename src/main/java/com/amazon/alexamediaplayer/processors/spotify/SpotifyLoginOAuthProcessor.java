/*
 * Only handleCommand does any work: it passes the command's OAuth token to the Spotify commander
 * to log in. A SpotifyException is logged and not rethrown, so the caller sees the command as
 * handled either way.
 */
package com.amazon.alexamediaplayer.processors.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyLoginOAuthCommand;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * Logs in to Spotify with the command's OAuth token.
 */
public class SpotifyLoginOAuthProcessor implements CommandProcessor<SpotifyLoginOAuthCommand> {
    private static final String TAG = AMPLogger.tagForClass(SpotifyLoginOAuthProcessor.class);
    private final SpotifyCommander mCommander;

    public SpotifyLoginOAuthProcessor(SpotifyCommander spotifyCommander) {
        this.mCommander = spotifyCommander;
    }

    @Override
    public void prepareCommand(SpotifyLoginOAuthCommand command) {
        // Nothing to do when preparing the command.
    }

    @Override
    public void handleCommand(SpotifyLoginOAuthCommand command) {
        Log.d(TAG, "Handling SpotifyLoginOAuthCommand");
        try {
            // The token is passed on unchanged and is kept out of the log line above.
            mCommander.loginOauthToken(command.getOauthToken());
        } catch (SpotifyException e) {
            // A failed login is only logged; there is no retry.
            Log.e(TAG, "SpotifyException occurred while handling command", e);
        }
    }
}
