package com.amazon.alexamediaplayer.api.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.ICommand;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Goes back to the previous Spotify track.
 */
@EqualsAndHashCode
@ToString
public class SpotifyPreviousCommand implements ICommand {
}
