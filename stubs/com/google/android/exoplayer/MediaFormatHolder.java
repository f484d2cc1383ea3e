// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): receives a format from a read.
package com.google.android.exoplayer;

/**
 * This holder carries no DRM data, unlike ExoPlayer's.
 */
public final class MediaFormatHolder {

    public MediaFormat format;
}
