package com.amazon.alexamediaplayer.playback;

import android.os.Handler;
import android.view.Surface;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.playback.errorcaching.ErrorCache;
import com.amazon.alexamediaplayer.playback.loadcontrol.LoadPolicyManager;
import com.amazon.alexamediaplayer.util.BandwidthMeterProvider;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.TrackRenderer;

/**
 * Plays one kind of track on the ExoPlayer of an {@link InternalPlayer}: builds the renderers for
 * the track and carries out playback calls.
 */
public interface InternalPlayerDispatcher {

    /**
     * Told about load errors of the sample sources.
     */
    interface SampleSourceCallback extends ErrorCache {
        void onLoadError(TrackInfo trackInfo, Exception exception);
    }

    /**
     * Told when the renderers of a track are ready, or could not be built.
     */
    interface RenderersPreparedCallback {
        /**
         * Called with every renderer of the track, ready to hand to the ExoPlayer.
         */
        void onTrackRenderersPrepared(TrackRenderer... renderers);

        void onPrepareError(TrackInfo trackInfo, Exception exception);
    }

    /**
     * Makes the dispatchers of one kind.
     */
    interface InternalPlayerDispatcherFactory {
        /**
         * A dispatcher is bound to the given handler, load policy manager and ExoPlayer for its
         * whole life.
         */
        InternalPlayerDispatcher create(Handler handler, LoadPolicyManager loadPolicyManager,
                                        ExoPlayer exoPlayer);
    }

    /**
     * A track this kind cannot play fails here at once with MediaUnsupportedException; other
     * failures come later through onPrepareError.
     */
    void prepare(TrackInfo trackInfo, BandwidthMeterProvider bandwidthMeterProvider,
                 RenderersPreparedCallback callback) throws InternalPlayer.MediaUnsupportedException;

    void setSampleSourceCallback(SampleSourceCallback callback);

    void play();

    void pause();

    /**
     * @param timeMs position in the track, in milliseconds
     * @param exact true when the position must be met exactly, as for a seek made while preparing
     */
    void seekTo(long timeMs, boolean exact);

    long getCurrentPosition();

    long getBufferedPosition();

    boolean isSeekable();

    void onSurfaceUpdated(Surface surface);

    void release();
}
