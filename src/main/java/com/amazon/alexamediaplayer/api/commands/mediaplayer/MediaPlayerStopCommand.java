package com.amazon.alexamediaplayer.api.commands.mediaplayer;

import com.amazon.alexamediaplayer.api.commands.ICommand;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Stops the current MediaPlayer item.
 */
@EqualsAndHashCode
@ToString
public class MediaPlayerStopCommand implements ICommand {
}
