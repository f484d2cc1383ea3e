/*
 * Converts a Spotify Previous directive into a previous-track command that carries no data.
 */
package com.amazon.alexamediaplayer.v2factory.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyPreviousCommand;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPreviousDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts a Spotify Previous directive into a {@link SpotifyPreviousCommand}.
 */
public class ConvertibleSpotifyPreviousCommand extends ConvertibleCommand<SpotifyPreviousDirective, SpotifyPreviousCommand> {

    @Override
    protected SpotifyPreviousCommand convert(SpotifyPreviousDirective directive) {
        // The directive's content is not read; each call returns a new, empty command.
        return new SpotifyPreviousCommand();
    }
}
