/*
 * Converts a Spotify Next directive into a next-track command that carries no data.
 */
package com.amazon.alexamediaplayer.v2factory.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyNextCommand;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyNextDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts a Spotify Next directive into a {@link SpotifyNextCommand}.
 */
public class ConvertibleSpotifyNextCommand extends ConvertibleCommand<SpotifyNextDirective, SpotifyNextCommand> {

    @Override
    protected SpotifyNextCommand convert(SpotifyNextDirective directive) {
        // Nothing is read from the directive; each call gives a new, empty command.
        return new SpotifyNextCommand();
    }
}
