/*
 * Builds the two audio renderers for a DASH stream. buildRenderers first stores the handler,
 * callback, audio capabilities, player and load policy. It then loads the manifest once, through a
 * parser that merges adaptation sets with DashAdaptationSetGrouper, and the fetcher calls back
 * onSingleManifest or onSingleManifestError on the handler's looper. onSingleManifest builds a
 * Dolby path decoded through MediaCodec and a path for the remaining audio types decoded by
 * FFmpeg, and hands both renderers to the stored callback. The two paths share one load control
 * and allocator, and both callbacks read the stored fields, so buildRenderers must run first.
 */
package com.amazon.alexamediaplayer.playback.dash;

import android.content.Context;
import android.os.Handler;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.playback.AndroidMediaCodecSelector;
import com.amazon.alexamediaplayer.playback.AudioCapabilitiesProvider;
import com.amazon.alexamediaplayer.playback.RendererBuilder;
import com.amazon.alexamediaplayer.playback.adaptive.ABRHistoryLogger;
import com.amazon.alexamediaplayer.playback.adaptive.AudioAdaptiveFormatEvaluator;
import com.amazon.alexamediaplayer.playback.loadcontrol.LoadPolicyManager;
import com.amazon.alexamediaplayer.playback.loadcontrol.PlayerLoadControl;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.google.android.exoplayer.ext.exo2adapter.ExtensionAdapterAudioTrackRenderer;
import com.google.android.exoplayer.ext.ffmpeg.FfmpegDecoderFactory;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.MimeTypeFilter;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

public class DashRendererBuilder implements RendererBuilder, ManifestFetcher.ManifestCallback<MediaPresentationDescription> {

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(DashRendererBuilder.class);
    private static final MimeTypeFilter FILTER_ALLOW_ALL_AUDIO = MimeTypeFilter.withAllAudioTypesWhitelisted();
    private static final MimeTypeFilter FILTER_DOLBY = MimeTypeFilter.withWhitelistedTypes(
            "audio/eac3", "audio/eac3-joc", "audio/ec3");
    /**
     * Derived from FILTER_DOLBY, so both renderer filters are defined by the single list of Dolby
     * MIME types above.
     */
    private static final MimeTypeFilter FILTER_EXCEPT_DOLBY = MimeTypeFilter.withoutListedTypes(FILTER_DOLBY);

    /**
     * Passed to each ChunkSampleSource with abrHistoryLogger so their events can be told apart.
     * Each value also equals its renderer's position in the array built in onSingleManifest.
     */
    static final int TYPE_DOLBY = 0;
    static final int TYPE_EXCEPT_DOLBY = 1;

    /**
     * Equals the length of the renderer array that onSingleManifest passes to the callback.
     */
    static final int RENDERER_COUNT = 2;

    private static final int BUFFER_SEGMENTS = 16;
    /**
     * Allocator segments are 256 KiB, and each sample source contributes 16 * 262144 = 4194304
     * bytes (4 MiB) to the buffer.
     */
    private static final int BUFFER_SEGMENT_SIZE = 256 * 1024;

    private final String url;
    private final ABRHistoryLogger abrHistoryLogger;
    private final UriDataSource manifestDataSource;
    private final UriDataSource contentDataSource;
    private final TrackInfo trackInfo;
    private final BandwidthMeter bandwidthMeter;

    /**
     * Set by updateRendererParameters rather than the constructor, so these fields are null until
     * buildRenderers has run.
     */
    private Handler handler;
    private RendererBuilderCallback rendererBuilderCallback;
    private AudioCapabilitiesProvider audioCapabilitiesProvider;
    private ExoPlayer exoPlayer;
    private LoadPolicyManager loadPolicyManager;

    public DashRendererBuilder(String url, UriDataSource contentDataSource,
                               UriDataSource manifestDataSource, TrackInfo trackInfo,
                               BandwidthMeter bandwidthMeter, ABRHistoryLogger abrHistoryLogger) {
        this.url = url;
        this.contentDataSource = contentDataSource;
        this.manifestDataSource = manifestDataSource;
        this.trackInfo = trackInfo;
        this.bandwidthMeter = bandwidthMeter;
        this.abrHistoryLogger = abrHistoryLogger;
    }

    @Override
    public void buildRenderers(Handler handler, RendererBuilderCallback callback,
                               Context context, ExoPlayer exoPlayer, LoadPolicyManager loadPolicyManager) {
        AudioCapabilitiesProvider capabilitiesProvider = new AudioCapabilitiesProvider(context);
        // Must come before the singleLoad call, which reads this.handler, and before the manifest
        // arrives, because onSingleManifest reads the stored capabilities, player, load policy and
        // callback.
        updateRendererParameters(handler, callback, capabilitiesProvider, exoPlayer, loadPolicyManager);

        ManifestFetcher<MediaPresentationDescription> manifestFetcher = new ManifestFetcher<MediaPresentationDescription>(
                url, manifestDataSource, new MediaPresentationDescriptionParser(new DashAdaptationSetGrouper()),
                handler, new ManifestEventListener(trackInfo));

        // Using the stored handler's looper makes onSingleManifest or onSingleManifestError run
        // there. Passing this makes the builder the one-shot manifest callback.
        manifestFetcher.singleLoad(this.handler.getLooper(), this);
    }

    @Override
    public void onSingleManifest(MediaPresentationDescription manifest) {
        // Gives the logger the manifest before the sample sources that report to it are created.
        abrHistoryLogger.setManifest(manifest);
        Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
        DefaultLoadControl wrappedLoadControl = new DefaultLoadControl(allocator);
        // One load control, wrapping one allocator, is shared by both sample sources, so they draw
        // from a single buffer pool under the player's load policy.
        PlayerLoadControl playerLoadControl = new PlayerLoadControl(exoPlayer, wrappedLoadControl, loadPolicyManager);

        // Build the Dolby audio renderer.
        DashChunkSource dolbyChunkSource = new DashChunkSource(manifest, new DashAudioTrackSelector(audioCapabilitiesProvider), contentDataSource,
                new AudioAdaptiveFormatEvaluator(bandwidthMeter, trackInfo.getTrackId()), new DecreasingManifestPriorityComparator());
        // Tagged TYPE_DOLBY. The second path below is built identically apart from its tag, so the
        // two renderers differ only in decoder and MIME filter.
        ChunkSampleSource dolbySampleSource = new ChunkSampleSource(dolbyChunkSource, playerLoadControl,
                BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, handler, abrHistoryLogger, TYPE_DOLBY,
                0, true);
        // Decodes through the platform codec selector and is restricted by FILTER_DOLBY.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(
                dolbySampleSource, AndroidMediaCodecSelector.get(), null, null, FILTER_DOLBY, 2);

        // Build the FFmpeg renderer for all other audio formats.
        DashChunkSource audioChunkSource = new DashChunkSource(manifest, new DashAudioTrackSelector(audioCapabilitiesProvider), contentDataSource,
                new AudioAdaptiveFormatEvaluator(bandwidthMeter, trackInfo.getTrackId()), new DecreasingManifestPriorityComparator());
        ChunkSampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource, playerLoadControl,
                BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, handler, abrHistoryLogger, TYPE_EXCEPT_DOLBY,
                0, true);

        // Decodes with FFmpeg using the device's audio capabilities and output sample rate, the
        // same rate DashAudioTrackSelector uses to drop representations. It is restricted by
        // FILTER_EXCEPT_DOLBY.
        TrackRenderer ffmpegAudioRenderer = new ExtensionAdapterAudioTrackRenderer(
                new FfmpegDecoderFactory(audioCapabilitiesProvider.getAudioCapabilities(), true, audioCapabilitiesProvider.getOutputSampleRate()),
                audioSampleSource, null, null, 3, FILTER_EXCEPT_DOLBY, 1);

        // The order matches TYPE_DOLBY (0) and TYPE_EXCEPT_DOLBY (1), and the array holds
        // RENDERER_COUNT entries.
        TrackRenderer[] renderers = new TrackRenderer[] {
                audioRenderer, ffmpegAudioRenderer
        };

        rendererBuilderCallback.onRenderers(renderers);
    }

    @Override
    public void onSingleManifestError(IOException e) {
        // A manifest load failure is passed to the stored callback, and no renderer is built.
        rendererBuilderCallback.onRenderersError(e);
    }

    /**
     * Only stores the arguments and starts no loading. buildRenderers calls it with a fresh
     * AudioCapabilitiesProvider created from the context.
     */
    void updateRendererParameters(Handler handler, RendererBuilderCallback rendererBuilderCallback, AudioCapabilitiesProvider capabilitiesProvider, ExoPlayer exoPlayer, LoadPolicyManager loadPolicyManager) {
        this.handler = handler;
        this.rendererBuilderCallback = rendererBuilderCallback;
        this.audioCapabilitiesProvider = capabilitiesProvider;
        this.exoPlayer = exoPlayer;
        this.loadPolicyManager = loadPolicyManager;
    }

    /**
     * Lombok generates a constructor taking only the final trackInfo field. Each fetcher gets its
     * own listener, so count starts at zero for each.
     */
    @RequiredArgsConstructor
    private static final class ManifestEventListener implements ManifestFetcher.EventListener {
        private int count = 0;
        private final TrackInfo trackInfo;

        @Override
        public void onManifestRefreshStarted() {

        }

        @Override
        public void onManifestRefreshed() {

        }

        @Override
        public void onManifestError(IOException e) {
            // The pre-increment makes the first error log a count of 1. The count covers only
            // errors from this builder's manifest fetcher.
            LOGGER.e(e,
                    "DashManifestListener: Got a manifest error for trackId [%s], error count [%d]",
                    trackInfo.getTrackId(), ++count);
        }
    }
}
