/*
 * Built with the Lombok builder; an unset offsetInMs is 0 and unset references are null.
 */
package com.amazon.alexamediaplayer.api.commands.oasis;

import com.amazon.alexamediaplayer.api.commands.ICommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.PlayBehavior;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Plays a local file.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class OasisPlayCommand implements ICommand {
    private final String filePath;
    private final String trackId;
    /**
     * How the local file treats the current track and queue, as for a play command.
     */
    private final PlayBehavior playBehavior;
    /**
     * Where to start in the file, in milliseconds.
     */
    private final long offsetInMs;
}
