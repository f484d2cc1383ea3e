package com.amazon.alexamediaplayer.playback;

import android.content.Context;
import android.os.Handler;

import com.amazon.alexamediaplayer.playback.loadcontrol.LoadPolicyManager;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.TrackRenderer;

import java.io.IOException;

/**
 * Builds the renderers of a stream, possibly after fetching a manifest, and hands them to its
 * callback.
 */
public interface RendererBuilder {

    interface RendererBuilderCallback {
        /**
         * In a build, one of these two is called, possibly after the build call has returned.
         */
        void onRenderers(TrackRenderer[] renderers);

        void onRenderersError(IOException e);
    }

    /**
     * May return before the renderers exist; the result always comes through the callback.
     */
    void buildRenderers(Handler handler, RendererBuilderCallback callback, Context context,
                        ExoPlayer exoPlayer, LoadPolicyManager loadPolicyManager);
}
