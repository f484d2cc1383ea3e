/*
 * Holds the target position in milliseconds; if the builder never sets it, the value is 0.
 */
package com.amazon.alexamediaplayer.api.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.ICommand;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Seeks the Spotify track to a position.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class SpotifySeekCommand implements ICommand {
    private final long positionMs;
}
