/*
 * Converts a Spotify Repeat directive into a repeat command carrying the on/off flag.
 */
package com.amazon.alexamediaplayer.v2factory.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyRepeatCommand;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyRepeatDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts a Spotify Repeat directive into a {@link SpotifyRepeatCommand}.
 */
public class ConvertibleSpotifyRepeatCommand extends ConvertibleCommand<SpotifyRepeatDirective, SpotifyRepeatCommand> {

    @Override
    protected SpotifyRepeatCommand convert(SpotifyRepeatDirective directive) {
        // The flag comes straight from isRepeat, so true turns repeat on and false turns it off.
        return SpotifyRepeatCommand.builder().repeat(directive.isRepeat()).build();
    }
}
