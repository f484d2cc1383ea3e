/*
 * Converts a MediaPlayer Stop directive into a stop command that carries no data.
 */
package com.amazon.alexamediaplayer.v2factory.commands.mediaplayer;

import com.amazon.alexamediaplayer.api.commands.mediaplayer.MediaPlayerStopCommand;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.StopDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts a MediaPlayer Stop directive into a {@link MediaPlayerStopCommand}.
 */
public class ConvertibleStopCommand extends ConvertibleCommand<StopDirective, MediaPlayerStopCommand> {

    @Override
    protected MediaPlayerStopCommand convert(StopDirective directive) {
        // Nothing is read from the directive; every Stop directive gives an equal, empty command.
        return new MediaPlayerStopCommand();
    }
}
