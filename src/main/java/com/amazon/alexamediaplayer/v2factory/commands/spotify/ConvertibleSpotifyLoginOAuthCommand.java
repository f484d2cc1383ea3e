/*
 * Converts a Spotify LoginOAuth directive into a login command carrying the OAuth token and the
 * username.
 */
package com.amazon.alexamediaplayer.v2factory.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyLoginOAuthCommand;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyLoginOAuthDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts a Spotify LoginOAuth directive into a {@link SpotifyLoginOAuthCommand}.
 */
public class ConvertibleSpotifyLoginOAuthCommand extends ConvertibleCommand<SpotifyLoginOAuthDirective, SpotifyLoginOAuthCommand> {

    @Override
    protected SpotifyLoginOAuthCommand convert(SpotifyLoginOAuthDirective directive) {
        // Token and username are passed through as they are, without checks for null or empty
        // values.
        return SpotifyLoginOAuthCommand.builder()
                .oauthToken(directive.getOauthToken())
                .username(directive.getUsername())
                .build();
    }
}
