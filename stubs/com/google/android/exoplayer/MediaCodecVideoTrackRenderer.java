// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): the MediaCodec video renderer. It
// takes video tracks and keeps the surface it is given; no frames are drawn.
package com.google.android.exoplayer;

import android.content.Context;
import android.view.Surface;

import com.google.android.exoplayer.util.MimeTypes;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    /** Message carrying the Surface to draw on, or null to clear it. */
    public static final int MSG_SET_SURFACE = 1;

    private Surface surface;

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source,
            MediaCodecSelector mediaCodecSelector, int videoScalingMode) {
        // The context and scaling mode are ignored.
        super(source, mediaCodecSelector, null, null);
    }

    @Override
    protected boolean handlesTrack(MediaFormat mediaFormat) {
        return MimeTypes.isVideo(mediaFormat.mimeType);
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_SURFACE) {
            surface = (Surface) message;
        } else {
            super.handleMessage(messageType, message);
        }
    }
}
