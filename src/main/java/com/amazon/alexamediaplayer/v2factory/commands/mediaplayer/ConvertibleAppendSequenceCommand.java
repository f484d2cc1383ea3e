/*
 * Converts an AppendSequence directive into a command carrying a further page of items together
 * with the tokens of the pages before and after it.
 */
package com.amazon.alexamediaplayer.v2factory.commands.mediaplayer;

import com.amazon.alexamediaplayer.api.commands.mediaplayer.AppendSequenceCommand;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.AppendSequenceDirective;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

/**
 * Converts an AppendSequence directive into an {@link AppendSequenceCommand} with the new page.
 */
public class ConvertibleAppendSequenceCommand extends ConvertibleCommand<AppendSequenceDirective, AppendSequenceCommand> {

    @Override
    protected AppendSequenceCommand convert(AppendSequenceDirective directive) {
        // The items go through the same helper as StoreSequence, so both commands carry items of
        // one shape; both page tokens pass through unchanged.
        return AppendSequenceCommand.builder()
                .mediaItems(ConvertibleStoreSequenceCommand.getItems(directive.getMediaItems()))
                .prevPageToken(directive.getPrevPageToken())
                .nextPageToken(directive.getNextPageToken())
                .build();
    }
}
