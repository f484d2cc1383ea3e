/*
 * Turns a Spotify shuffle directive into the player's shuffle command, copying the on/off flag
 * across unchanged.
 */
package com.amazon.alexamediaplayer.v2factory.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyShuffleCommand;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyShuffleDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts a Spotify Shuffle directive into a {@link SpotifyShuffleCommand}.
 */
public class ConvertibleSpotifyShuffleCommand extends ConvertibleCommand<SpotifyShuffleDirective, SpotifyShuffleCommand> {

    @Override
    protected SpotifyShuffleCommand convert(SpotifyShuffleDirective directive) {
        // A directive with shuffle false yields a command with shuffle false, and no other field
        // is set on the builder.
        return SpotifyShuffleCommand.builder().shuffle(directive.isShuffle()).build();
    }
}
