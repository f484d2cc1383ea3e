package com.amazon.alexamediaplayer.processors.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyLogoutCommand;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.spotify.CredentialsCache;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.util.AMPLogger;

public class SpotifyLogoutProcessor implements CommandProcessor<SpotifyLogoutCommand> {
    private static final String TAG = AMPLogger.tagForClass(SpotifyLogoutProcessor.class);

    private final SpotifyCommander mSpotifyCommander;
    private final CredentialsCache mCredentialsCache;

    /**
     * Creates SpotifyLogoutProcessor instance
     * @param spotifyCommander
     *           spotify commander helps to send instructions/request to spotify,
     *           like play, pause and logout etc
     */
    public SpotifyLogoutProcessor(SpotifyCommander spotifyCommander, CredentialsCache credentialsCache) {
        this.mSpotifyCommander = spotifyCommander;
        this.mCredentialsCache = credentialsCache;
    }

    @Override
    public void prepareCommand(SpotifyLogoutCommand command) {
        // Nothing to do when preparing the command.
    }

    /**
     * Executes the logout directive sent from server.
     *
     * @param command   The logout directive sent from server.
     */
    @Override
    public void handleCommand(SpotifyLogoutCommand command) {
        // A SpotifyException from either the purge or the logout is logged and swallowed. If the
        // purge throws, logout is never called.
        Log.d(TAG, "Handling logout command");
        try {
            // Cached credentials are purged before logout, and only when the command asks for it.
            if (command.isPurgeCachedCredentials()) {
                Log.i(TAG, "purging credentials");
                mCredentialsCache.purgeCredentialsCache();
            }

            mSpotifyCommander.logout();
        } catch (SpotifyException e) {
            Log.e(TAG, "SpotifyException occurred while logging out", e);
        }
    }

}
