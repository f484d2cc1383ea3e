package com.amazon.alexamediaplayer.api.events.mediaplayer;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Asks for the next items of a sequence, from a page on.
 */
@Getter
@EqualsAndHashCode(callSuper = false)
@Builder
public class RequestPlaySequenceWindowEvent extends MediaPlayerEvent {
    public static final String NAME = "SequenceItemsRequested";

    private final String sequenceToken;
    private final String pageToken;
    /**
     * The number of items asked for, starting at the page that pageToken names within the
     * sequence.
     */
    private final long size;

    @Override
    public String getName() {
        return NAME;
    }
}
