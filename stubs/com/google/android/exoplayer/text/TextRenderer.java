// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): receives the subtitle cues to show.
package com.google.android.exoplayer.text;

import java.util.List;

public interface TextRenderer {

    /** The cues to show from now on; an empty list clears them. */
    void onCues(List<Cue> cues);
}
