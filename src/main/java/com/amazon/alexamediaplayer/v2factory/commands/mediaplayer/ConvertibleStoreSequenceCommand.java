/*
 * Converts a StoreSequence directive into a command holding the whole sequence, its page token and
 * its normalization level. getItems turns the speech-model items into API items and is shared with
 * the AppendSequence converter. The normalization level is mapped by AlexaTypesUtil.
 */
package com.amazon.alexamediaplayer.v2factory.commands.mediaplayer;

import com.amazon.alexamediaplayer.api.commands.mediaplayer.StoreSequenceCommand;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.items.MediaPlayerItem;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.items.MediaPlayerSequence;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.items.MediaPlayerStream;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.items.PlayerInfoBlob;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.types.StreamType;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.StoreSequenceDirective;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts a StoreSequence directive into a {@link StoreSequenceCommand} holding the sequence.
 */
public class ConvertibleStoreSequenceCommand extends ConvertibleCommand<StoreSequenceDirective, StoreSequenceCommand> {

    @Override
    protected StoreSequenceCommand convert(StoreSequenceDirective directive) {
        // The sequence token and the converted items are bundled into one MediaPlayerSequence; the
        // page token is kept beside it.
        return StoreSequenceCommand.builder()
                .sequence(new MediaPlayerSequence(directive.getSequenceToken(), getItems(directive.getMediaItems())))
                .pageToken(directive.getPageToken())
                .normalizationLevel(AlexaTypesUtil.getNormalizationLevel(directive.getNormalizationLevel()))
                .build();
    }

    /**
     * Converts the items of a sequence directive, keeping their order.
     */
    static List<MediaPlayerItem> getItems(List<com.amazon.alexamediaplayer.speechmodel.mediaplayer.MediaPlayerItem> items) {
        // An empty item list gives an empty result; items keep their input order.
        List<MediaPlayerItem> converted = new ArrayList<>();
        for (com.amazon.alexamediaplayer.speechmodel.mediaplayer.MediaPlayerItem item : items) {
            // The card data string is wrapped in a PlayerInfoBlob as player-info JSON text.
            MediaPlayerItem.MediaPlayerItemBuilder builder = MediaPlayerItem.builder()
                    .token(item.getToken())
                    .cardData(PlayerInfoBlob.builder().playerInfoJSONString(item.getCardData()).build());
            // All streams of an item are added to its builder in their listed order.
            for (com.amazon.alexamediaplayer.speechmodel.mediaplayer.MediaPlayerItem.MediaPlayerStream stream : item.getStreams()) {
                // A stream with no content type gets a null type. Otherwise the type is looked up
                // by enum name, so every speech-model content type needs a StreamType of the same
                // name, or valueOf throws IllegalArgumentException.
                builder.stream(MediaPlayerStream.builder()
                        .streamType(stream.getContentType() == null ? null : StreamType.valueOf(stream.getContentType().name()))
                        .sourceUri(stream.getSourceUri())
                        .build());
            }
            // Each item is built only after all its streams are added.
            converted.add(builder.build());
        }
        return converted;
    }
}
