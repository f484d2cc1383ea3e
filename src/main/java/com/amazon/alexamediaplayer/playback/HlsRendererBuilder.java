/*
 * Fetches an HLS manifest once and, when it arrives, builds a single audio renderer fed by an HLS
 * chunk source and sample source, then hands that renderer to the callback; if the fetch fails,
 * the error is logged and passed to the callback's error method instead. Nothing is built until
 * the manifest is in hand, and each build ends in exactly one of the two callback calls. The url,
 * user agent and metrics recorder are fixed at construction; buffering is bounded by the constants
 * below and governed by the player's load control.
 */
package com.amazon.alexamediaplayer.playback;

import android.content.Context;
import android.os.Handler;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.parser.HttpDataSourceImpl;
import com.amazon.alexamediaplayer.playback.loadcontrol.LoadPolicyManager;
import com.amazon.alexamediaplayer.playback.loadcontrol.PlayerLoadControl;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;

/**
 * Builds the audio renderer of an AudioPlayer HLS stream: the manifest is fetched first, then its
 * segments are played through an HLS sample source.
 */
public class HlsRendererBuilder implements RendererBuilder {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(HlsRendererBuilder.class);

    /**
     * The allocator hands out memory in 64 KiB segments; the sample source may claim 64 of them,
     * so 64 × 65,536 = 4,194,304 bytes (4 MiB) of buffer.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 64;

    private final String mUserAgent;
    private final String mUrl;
    private final IMetricsRecorder mMetricsRecorder;

    public HlsRendererBuilder(String userAgent, String url, IMetricsRecorder metricsRecorder) {
        mUserAgent = userAgent;
        mUrl = url;
        mMetricsRecorder = metricsRecorder;
    }

    /**
     * The manifest is read with the player's own HTTP data source, so the request is timed like
     * any other; the segments are read with a data source that feeds the bandwidth meter.
     */
    @Override
    public void buildRenderers(final Handler handler, final RendererBuilderCallback callback,
                               final Context context, final ExoPlayer exoPlayer,
                               final LoadPolicyManager loadPolicyManager) {
        // A new fetcher and data source are made on each build, so repeated builds do not share a
        // connection or fetch state.
        final ManifestFetcher<HlsPlaylist> fetcher = new ManifestFetcher<>(
                mUrl, new HttpDataSourceImpl(mMetricsRecorder), new HlsPlaylistParser());
        // Loads the manifest just once, without refreshing it; the result is delivered on the
        // handler's looper, where the rest of the build runs.
        fetcher.singleLoad(handler.getLooper(), new ManifestFetcher.ManifestCallback<HlsPlaylist>() {
            @Override
            public void onSingleManifest(HlsPlaylist manifest) {
                // A new bandwidth meter is made for each manifest and shared by the segment data
                // source and the chunk source, so the estimates come only from this stream's
                // segment downloads.
                final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                final HlsChunkSource chunkSource = new HlsChunkSource(
                        true,
                        new DefaultUriDataSource(context, bandwidthMeter, mUserAgent),
                        manifest,
                        DefaultHlsTrackSelector.newDefaultInstance(context),
                        bandwidthMeter,
                        new PtsTimestampAdjusterProvider(),
                        HlsChunkSource.ADAPTIVE_MODE_SPLICE);
                // The player's load control wraps a default one, which also takes the ExoPlayer
                // and the load policy manager. The trailing null and 0 are the event listener and
                // its source id, so no load events are posted to the handler.
                final HlsSampleSource sampleSource = new HlsSampleSource(
                        chunkSource,
                        new PlayerLoadControl(exoPlayer,
                                new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE)),
                                loadPolicyManager),
                        BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE,
                        handler,
                        null,
                        0);
                // Only an audio renderer is built, so any video in the stream is not rendered.
                final MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(
                        sampleSource, AndroidMediaCodecSelector.get());
                // The array holds one renderer, so the audio renderer sits at index 0.
                callback.onRenderers(new TrackRenderer[] {audioRenderer});
            }

            @Override
            public void onSingleManifestError(IOException e) {
                // The callback gets the I/O error itself and no renderers.
                LOGGER.e(e, "Could not fetch the HLS manifest");
                callback.onRenderersError(e);
            }
        });
    }
}
