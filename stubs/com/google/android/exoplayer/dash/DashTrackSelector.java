// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): picks the tracks a DASH chunk source
// exposes from a period of the manifest.
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;

import java.io.IOException;

public interface DashTrackSelector {

    /** Receives the selected tracks. */
    interface Output {

        /** A track that switches between the given representations of one adaptation set. */
        void adaptiveTrack(MediaPresentationDescription manifest, int periodIndex,
                int adaptationSetIndex, int[] representationIndices);

        void fixedTrack(MediaPresentationDescription manifest, int periodIndex,
                int adaptationSetIndex, int representationIndex);
    }

    void selectTracks(MediaPresentationDescription manifest, int periodIndex, Output output)
            throws IOException;
}
