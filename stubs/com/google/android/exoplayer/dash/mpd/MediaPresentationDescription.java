// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a parsed DASH manifest.
package com.google.android.exoplayer.dash.mpd;

import java.util.Collections;
import java.util.List;

public final class MediaPresentationDescription {

    /** The duration of the presentation, or -1 when unknown. */
    public final long durationMs;
    /** A live (dynamic) presentation. */
    public final boolean dynamic;
    private final List<Period> periods;

    public MediaPresentationDescription(long durationMs, boolean dynamic, List<Period> periods) {
        this.durationMs = durationMs;
        this.dynamic = dynamic;
        this.periods = Collections.unmodifiableList(periods);
    }

    public int getPeriodCount() {
        return periods.size();
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
