/*
 * Immutable pairing of a common time with a playback position, with Lombok generating the getters,
 * builder and value-based equals; a zero-valued constant stands for a mapping not yet filled.
 */
package com.amazon.alexamediaplayer.playback;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class SynchronizedTimeMapping {

    public static final SynchronizedTimeMapping UNFULFILLED = SynchronizedTimeMapping.builder().commonTime(0).playbackPosition(0).build();

    private final long mCommonTime;
    private final long mPlaybackPosition;

    @Override
    public String toString() {
        // super.toString() here is Object's class-and-hash text, because Lombok does not generate
        // a toString that the class already declares.
        return String.format("%s; playbackPosition = [%d]; commonTime = [%d]", super.toString(), getPlaybackPosition(), getCommonTime());
    }
}
