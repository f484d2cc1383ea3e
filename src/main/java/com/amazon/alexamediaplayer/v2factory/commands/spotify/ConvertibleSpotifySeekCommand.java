/*
 * Turns a Spotify seek directive into the player's seek command, carrying the target position in
 * milliseconds across unchanged.
 */
package com.amazon.alexamediaplayer.v2factory.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifySeekCommand;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifySeekDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts a Spotify Seek directive into a {@link SpotifySeekCommand}.
 */
public class ConvertibleSpotifySeekCommand extends ConvertibleCommand<SpotifySeekDirective, SpotifySeekCommand> {

    @Override
    protected SpotifySeekCommand convert(SpotifySeekDirective directive) {
        // The position is passed through as given, with no range check at this step.
        return SpotifySeekCommand.builder().positionMs(directive.getPositionMs()).build();
    }
}
