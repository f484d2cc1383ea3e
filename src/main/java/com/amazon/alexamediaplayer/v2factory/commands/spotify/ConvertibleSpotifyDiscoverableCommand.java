/*
 * Converts a Spotify Discoverable directive into a command carrying whether the device is
 * discoverable and the timeout in minutes.
 */
package com.amazon.alexamediaplayer.v2factory.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyDiscoverableCommand;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyDiscoverableDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts a Spotify Discoverable directive into a {@link SpotifyDiscoverableCommand}.
 */
public class ConvertibleSpotifyDiscoverableCommand extends ConvertibleCommand<SpotifyDiscoverableDirective, SpotifyDiscoverableCommand> {

    @Override
    protected SpotifyDiscoverableCommand convert(SpotifyDiscoverableDirective directive) {
        // Both values are copied unchanged from the directive; no timeout range is checked here.
        return SpotifyDiscoverableCommand.builder()
                .discoverable(directive.getDiscoverable())
                .timeoutMin(directive.getTimeoutMin())
                .build();
    }
}
