/*
 * Converts a Spotify PlayURI directive into a command carrying the URI, an index and a start
 * offset in milliseconds.
 */
package com.amazon.alexamediaplayer.v2factory.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyPlayUriCommand;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPlayUriDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts a Spotify PlayURI directive into a {@link SpotifyPlayUriCommand}.
 */
public class ConvertibleSpotifyPlayUriCommand extends ConvertibleCommand<SpotifyPlayUriDirective, SpotifyPlayUriCommand> {

    @Override
    protected SpotifyPlayUriCommand convert(SpotifyPlayUriDirective directive) {
        // All three values are copied unchanged, and the offset keeps its milliseconds unit.
        return SpotifyPlayUriCommand.builder()
                .uri(directive.getUri())
                .index(directive.getIndex())
                .offsetMillis(directive.getOffsetMillis())
                .build();
    }
}
