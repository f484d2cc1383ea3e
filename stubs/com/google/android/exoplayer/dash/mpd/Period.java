// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a DASH period.
package com.google.android.exoplayer.dash.mpd;

import java.util.Collections;
import java.util.List;

public final class Period {

    public final String id;
    public final long startMs;
    /** The period's duration, or -1 when unknown. */
    public final long durationMs;
    public final List<AdaptationSet> adaptationSets;

    public Period(String id, long startMs, long durationMs, List<AdaptationSet> adaptationSets) {
        this.id = id;
        this.startMs = startMs;
        this.durationMs = durationMs;
        this.adaptationSets = Collections.unmodifiableList(adaptationSets);
    }
}
