// Stand-in for the vendor extras of ExoPlayer 1.x (com.google.android.exoplayer): the sync anchor
// of whole-home-audio playback (play media position positionMs at common time commonTimeNs), sent
// to the audio renderers.
package com.google.android.exoplayer.amazonrenderermessages;

import com.google.android.exoplayer.audio.AudioTrack;

public final class SyncParams {

    private final int playerVersion;
    private final long positionMs;
    private final long commonTimeNs;

    public SyncParams(int playerVersion, long positionMs, long commonTimeNs) {
        this.playerVersion = playerVersion;
        this.positionMs = positionMs;
        this.commonTimeNs = commonTimeNs;
    }

    public long getPositionMs() {
        return positionMs;
    }

    public long getCommonTimeNs() {
        return commonTimeNs;
    }

    public void apply(AudioTrack audioTrack) {
        audioTrack.setSyncParams(this);
    }

    @Override
    public String toString() {
        return "SyncParams[v" + playerVersion + ", " + positionMs + " ms @ " + commonTimeNs + " ns]";
    }
}
