package com.amazon.alexamediaplayer.caption;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * One caption to show over the video: its text.
 */
@Getter
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class Caption {
    /**
     * Kept as the cue's CharSequence, not a String, so any spans it carries remain.
     */
    private final CharSequence text;
}
