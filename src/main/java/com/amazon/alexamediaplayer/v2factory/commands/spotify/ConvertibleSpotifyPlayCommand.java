/*
 * Converts a Spotify Play directive into a play command that carries no data.
 */
package com.amazon.alexamediaplayer.v2factory.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyPlayCommand;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPlayDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts a Spotify Play directive into a {@link SpotifyPlayCommand}.
 */
public class ConvertibleSpotifyPlayCommand extends ConvertibleCommand<SpotifyPlayDirective, SpotifyPlayCommand> {

    @Override
    protected SpotifyPlayCommand convert(SpotifyPlayDirective directive) {
        // Nothing is taken from the directive; each call returns a new, empty command.
        return new SpotifyPlayCommand();
    }
}
