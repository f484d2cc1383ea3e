/*
 * Converts a PlayItem directive into a command naming which item of which sequence to play and the
 * offset to start at.
 */
package com.amazon.alexamediaplayer.v2factory.commands.mediaplayer;

import com.amazon.alexamediaplayer.api.commands.mediaplayer.PlayItemCommand;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.PlayItemDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts a PlayItem directive into a {@link PlayItemCommand}.
 */
public class ConvertiblePlayItemCommand extends ConvertibleCommand<PlayItemDirective, PlayItemCommand> {

    @Override
    protected PlayItemCommand convert(PlayItemDirective directive) {
        // The three values are copied straight from the directive; the offset stays in
        // milliseconds.
        return PlayItemCommand.builder()
                .sequenceToken(directive.getSequenceToken())
                .itemToken(directive.getMediaItemToken())
                .mediaOffsetMilliseconds(directive.getOffsetInMilliseconds())
                .build();
    }
}
