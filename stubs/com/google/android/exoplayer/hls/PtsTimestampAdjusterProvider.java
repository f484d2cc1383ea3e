// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): shares the timestamp base of the
// HLS sources of one player. The stand-in times samples by the playlists' segment durations, so
// there are no stream timestamps to adjust.
package com.google.android.exoplayer.hls;

/**
 * No methods here, unlike ExoPlayer's provider, which hands out timestamp adjusters.
 */
public final class PtsTimestampAdjusterProvider {
}
