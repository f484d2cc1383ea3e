package com.amazon.alexamediaplayer.api.commands.mediaplayer;

import com.amazon.alexamediaplayer.api.commands.ICommand;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Plays an item of the stored MediaPlayer sequence from an offset.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class PlayItemCommand implements ICommand {
    private final String sequenceToken;
    private final String itemToken;
    /**
     * Milliseconds from the start of the item. 0 when the builder leaves it out.
     */
    private final long mediaOffsetMilliseconds;
}
