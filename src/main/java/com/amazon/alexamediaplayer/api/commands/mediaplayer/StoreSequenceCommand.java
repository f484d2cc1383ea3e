package com.amazon.alexamediaplayer.api.commands.mediaplayer;

import com.amazon.alexamediaplayer.api.commands.ICommand;
import com.amazon.alexamediaplayer.api.commands.NormalizationLevel;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.items.MediaPlayerSequence;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Stores a MediaPlayer sequence, the page it is on and its normalization, ready to play its items.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class StoreSequenceCommand implements ICommand {
    private final MediaPlayerSequence sequence;
    private final String pageToken;
    /**
     * Applies to the whole stored sequence, where a PlayCommand carries its own level for one
     * item.
     */
    private final NormalizationLevel normalizationLevel;
}
