/*
 * Converts a Spotify Pause directive into a pause command that carries no data.
 */
package com.amazon.alexamediaplayer.v2factory.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyPauseCommand;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPauseDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts a Spotify Pause directive into a {@link SpotifyPauseCommand}.
 */
public class ConvertibleSpotifyPauseCommand extends ConvertibleCommand<SpotifyPauseDirective, SpotifyPauseCommand> {

    @Override
    protected SpotifyPauseCommand convert(SpotifyPauseDirective directive) {
        // The directive's content is not read; each call returns a new, empty command.
        return new SpotifyPauseCommand();
    }
}
