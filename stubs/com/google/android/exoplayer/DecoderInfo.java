// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a platform decoder.
package com.google.android.exoplayer;

public final class DecoderInfo {

    public final String name;

    public DecoderInfo(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
