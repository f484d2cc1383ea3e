package com.amazon.alexamediaplayer.api.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.ICommand;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Logs out of Spotify, and may purge the cached credentials too.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class SpotifyLogoutCommand implements ICommand {
    /**
     * false, the builder default, logs out but keeps the cached credentials.
     */
    private final boolean purgeCachedCredentials;
}
