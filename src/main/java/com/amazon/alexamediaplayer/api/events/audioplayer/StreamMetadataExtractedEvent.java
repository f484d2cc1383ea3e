/*
 * An AudioPlayer event that carries a map of metadata names to values taken from the stream,
 * filled in through the builder.
 */
package com.amazon.alexamediaplayer.api.events.audioplayer;

import java.util.Map;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * This event carries the metadata found in the current stream.
 */
@Getter
@EqualsAndHashCode(callSuper = false)
@Builder
public class StreamMetadataExtractedEvent extends AudioPlayerEvent {
    public static final String NAME = "StreamMetadataExtracted";

    private final Map<String, Object> metadata;

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Returns this event rather than the parent type, so chained calls keep access to the metadata
     * getter.
     */
    @Override
    public StreamMetadataExtractedEvent setSegmentId(String segmentId) {
        super.setSegmentId(segmentId);
        return this;
    }
}
