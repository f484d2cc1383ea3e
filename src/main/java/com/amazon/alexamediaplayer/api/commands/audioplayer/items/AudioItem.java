package com.amazon.alexamediaplayer.api.commands.audioplayer.items;

import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * An audio item to play: its id and its streams, in play order.
 */
@Getter
@Builder(toBuilder = true)
@EqualsAndHashCode
@ToString
public class AudioItem {
    private final String audioItemId;
    /**
     * Streams play in list order. toBuilder yields a modified copy and leaves this item unchanged.
     */
    private final List<Stream> streams;
}
