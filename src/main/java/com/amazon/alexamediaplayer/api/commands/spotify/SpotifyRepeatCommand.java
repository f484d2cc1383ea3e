/*
 * Holds one flag set through the builder; building without setting it gives false, which asks for
 * repeat off.
 */
package com.amazon.alexamediaplayer.api.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.ICommand;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Turns Spotify repeat on or off.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class SpotifyRepeatCommand implements ICommand {
    private final boolean repeat;
}
