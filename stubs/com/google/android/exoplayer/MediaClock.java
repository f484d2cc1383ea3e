// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a renderer that sets the playback
// position (an audio renderer following its audio track).
package com.google.android.exoplayer;

public interface MediaClock {

    long getPositionUs();
}
