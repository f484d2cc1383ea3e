package com.amazon.alexamediaplayer.api.commands.audioplayer.items;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Captions that come with an audio stream: their text content and its format type.
 */
@Getter
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class AudioCaption {
    private final String content;
    /**
     * The type tells how to read content. Both are kept as plain strings.
     */
    private final String type;
}
