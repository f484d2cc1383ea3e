package com.amazon.alexamediaplayer.api.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.ICommand;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Skips to the next Spotify track.
 */
@EqualsAndHashCode
@ToString
public class SpotifyNextCommand implements ICommand {
}
