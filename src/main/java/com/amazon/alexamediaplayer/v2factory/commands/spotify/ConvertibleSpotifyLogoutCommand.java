package com.amazon.alexamediaplayer.v2factory.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyLogoutCommand;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyLogoutDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts a Spotify Logout directive into a {@link SpotifyLogoutCommand}. The account is logged out for good, so its cached credentials go too.
 */
public class ConvertibleSpotifyLogoutCommand extends ConvertibleCommand<SpotifyLogoutDirective, SpotifyLogoutCommand> {

    @Override
    protected SpotifyLogoutCommand convert(SpotifyLogoutDirective directive) {
        // Always true here, whatever the directive holds; its payload is not read.
        return SpotifyLogoutCommand.builder().purgeCachedCredentials(true).build();
    }
}
