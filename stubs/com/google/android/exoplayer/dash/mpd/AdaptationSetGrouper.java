// Stand-in for the vendor extras of ExoPlayer 1.x (com.google.android.exoplayer): merges the
// adaptation sets of a period after parsing.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public interface AdaptationSetGrouper {

    List<AdaptationSet> groupAdaptationSets(List<AdaptationSet> adaptationSets);
}
