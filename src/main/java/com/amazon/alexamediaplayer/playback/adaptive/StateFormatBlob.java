package com.amazon.alexamediaplayer.playback.adaptive;

import com.google.android.exoplayer.chunk.Format;

import lombok.Value;

/**
 * A {@link StateFormatBlob} encapsulation of (mediaTimeMs, ExoState, Format).
 * {@link ABRHistoryLogger} stores all the {@link StateFormatBlob} for a track
 */
@Value
public final class StateFormatBlob {
    private final long mediaTimeMs;
    private final ABRHistoryLogger.ExoState exoState;
    private final Format format;
}
