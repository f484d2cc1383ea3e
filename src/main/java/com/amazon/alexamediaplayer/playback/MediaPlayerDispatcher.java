/*
 * Adapts an ExoPlayer to the InternalPlayerDispatcher contract. Play, pause, seek and position
 * queries pass straight through, while prepare turns a MediaPlayerTrackInfo into an array of three
 * track renderers indexed by TYPE_AUDIO, TYPE_VIDEO and TYPE_TEXT. prepare picks a RendererBuilder
 * from the track's StreamFormatType: the extractor builder answers synchronously, and the HLS
 * builder first loads the playlist on the handler's looper and answers from that callback. When
 * the renderers arrive, the video renderer is kept, empty slots become DummyTrackRenderers, and
 * the current surface is attached. Surface changes before and after preparation both go through
 * updatePlaybackResources, which shares mSurface, mVideoRenderer, mIsVideoTrackDisabled and
 * mVideoTrackToRestore with release.
 */
package com.amazon.alexamediaplayer.playback;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.types.StreamType;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.exceptions.FetchException;
import com.amazon.alexamediaplayer.parser.StreamFormatType;
import com.amazon.alexamediaplayer.playback.datasource.MediaPlayerDataSourceFactory;
import com.amazon.alexamediaplayer.playback.loadcontrol.LoadPolicyManager;
import com.amazon.alexamediaplayer.playback.loadcontrol.PlayerLoadControl;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.BandwidthMeterProvider;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class MediaPlayerDispatcher implements InternalPlayerDispatcher {
    /**
     * Size of every renderer array built here; the three TYPE_ constants are the slot indices and
     * are also the renderer indices passed to ExoPlayer's setSelectedTrack and getSelectedTrack.
     */
    static final int RENDERER_COUNT = 3;
    static final int TYPE_AUDIO = 0;
    static final int TYPE_VIDEO = 1;
    static final int TYPE_TEXT = 2;

    private static final String TAG = AMPLogger.tagForClass(MediaPlayerDispatcher.class);
    /**
     * Allocation unit of 64 KiB (65,536 bytes); the media sample sources buffer
     * BUFFER_SEGMENT_COUNT of them, 256 × 65,536 = 16,777,216 bytes (16 MiB).
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;
    /**
     * The subtitle sample source gets only 2 × 65,536 = 131,072 bytes (128 KiB).
     */
    private static final int TEXT_BUFFER_SEGMENTS = 2;

    private final Context mContext;
    private final MediaPlayerDataSourceFactory mDataSourceFactory;
    private final TextRenderer mTextRenderer;

    /**
     * Latest surface from onSurfaceUpdated; null means there is no surface, which makes
     * updatePlaybackResources detach video.
     */
    private Surface mSurface;
    /**
     * Video renderer as built, captured before null slots are filled, so it stays null for content
     * without video and all surface handling is then skipped.
     */
    private TrackRenderer mVideoRenderer;
    /**
     * Guards clearVideoSurfaceResources so the track index is saved only once per loss of surface;
     * the constructor sets it to false.
     */
    private boolean mIsVideoTrackDisabled = true;
    /**
     * Video track index saved when the surface is cleared and reselected when one returns; only a
     * non-negative value is restored, and it starts at 0.
     */
    private int mVideoTrackToRestore;

    @Nonnull
    private final ExoPlayer mExoPlayer;
    @Nonnull
    private final Handler mHandler;
    private InternalPlayerDispatcher.SampleSourceCallback mSampleSourceCallback;

    @Nonnull
    private final LoadPolicyManager mLoadPolicyManager;

    /**
     * Holds the dependencies shared by every dispatcher and pairs them with the per-player
     * handler, load policy and ExoPlayer given to create.
     */
    public static class Factory implements InternalPlayerDispatcher.InternalPlayerDispatcherFactory {

        private final Context mContext;
        private final TextRenderer mTextRenderer;
        private final MediaPlayerDataSourceFactory dataSourceFactory;


        public Factory(
                @Nonnull final Context context,
                @Nonnull final TextRenderer textRenderer,
                @Nonnull final MediaPlayerDataSourceFactory dataSourceFactory) {
            mContext = context;
            mTextRenderer = textRenderer;
            this.dataSourceFactory = dataSourceFactory;
        }

        @Nonnull
        @Override
        public MediaPlayerDispatcher create(@Nonnull final Handler handler,
                                            @Nonnull final LoadPolicyManager loadPolicyManager,
                                            @Nonnull final ExoPlayer exoPlayer) {
            return new MediaPlayerDispatcher(
                    handler,
                    mContext,
                    exoPlayer,
                    mTextRenderer,
                    dataSourceFactory,
                    loadPolicyManager);
        }
    }

    /**
     * Starts with no surface and no video renderer, so surface work waits until the renderers from
     * prepare arrive.
     */
    public MediaPlayerDispatcher(
            @Nonnull final Handler handler,
            @Nonnull final Context context,
            @Nonnull final ExoPlayer player,
            @Nonnull final TextRenderer textRenderer,
            @Nonnull final MediaPlayerDataSourceFactory dataSourceFactory,
            @Nonnull final LoadPolicyManager loadPolicyManager) {
        mHandler = handler;
        mContext = context;
        mExoPlayer = player;
        mTextRenderer = textRenderer;
        mSurface = null;
        mIsVideoTrackDisabled = false;

        mDataSourceFactory = dataSourceFactory;

        mLoadPolicyManager = loadPolicyManager;
    }

    @Override
    public void play() {
        mExoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        mExoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(final long timeMs, final boolean accurate) {
        //accurate seek is not supported by ExoPlayer
        mExoPlayer.seekTo(timeMs);
    }

    @Override
    public long getCurrentPosition() {
        return mExoPlayer.getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        return mExoPlayer.getBufferedPosition();
    }

    /**
     * Fails synchronously with MediaUnsupportedException for a non-MediaPlayerTrackInfo, a
     * FetchException while choosing a builder, or a format with no builder. Later errors, such as
     * a failed HLS playlist load, reach callback.onPrepareError instead. The callback may be null;
     * renderers are then still applied to this dispatcher but not reported.
     */
    @Override
    public void prepare(@Nonnull final TrackInfo trackInfo, @Nonnull final BandwidthMeterProvider bandwidthMeterProvider,
                        @Nullable final RenderersPreparedCallback callback) throws InternalPlayer.MediaUnsupportedException {
        if (!(trackInfo instanceof MediaPlayerTrackInfo)) {
            throw new InternalPlayer.MediaUnsupportedException("Expected TrackInfo of type MediaPlayer", trackInfo);
        }
        final MediaPlayerTrackInfo mediaPlayerTrackInfo = (MediaPlayerTrackInfo) trackInfo;
        Log.i(TAG, String.format("prepare: Preparing renderer for stream id [%s] with stream type [%s]", trackInfo.getTrackId(), mediaPlayerTrackInfo.getContentType()));
        final RendererBuilder.RendererBuilderCallback rendererBuilderCallback = new RendererBuilder.RendererBuilderCallback() {
            @Override
            public void onRenderers(final TrackRenderer[] renderers) {
                Log.d(TAG, "renderers prepared");
                // Taken before normalizeNullRenderers, so an absent video renderer remains null
                // here rather than becoming a DummyTrackRenderer.
                mVideoRenderer = renderers[TYPE_VIDEO];
                // Callers then see all three slots filled; for extractor content the text slot is
                // always a DummyTrackRenderer.
                normalizeNullRenderers(renderers);
                // Attaches a surface that arrived before preparation finished; if there is none, a
                // video track is disabled at once and its index saved for later.
                updatePlaybackResources();
                if (callback != null) {
                    callback.onTrackRenderersPrepared(renderers);
                }
            }

            @Override
            public void onRenderersError(final IOException exception) {
                if (callback != null) {
                    callback.onPrepareError(trackInfo, exception);
                }
            }
        };
        final RendererBuilder rendererBuilder;
        try {
            rendererBuilder = newRendererBuilder(mediaPlayerTrackInfo);
        } catch (FetchException e) {
            throw new InternalPlayer.MediaUnsupportedException(e.getMessage(), trackInfo);
        }
        if (rendererBuilder == null) {
            throw new InternalPlayer.MediaUnsupportedException("No RendererBuilder for given MediaPlayerTrackInfo", trackInfo);
        }

        Log.d(TAG, String.format("Preparing renderer with '%s'", rendererBuilder.getClass().getSimpleName()));
        // The result arrives through rendererBuilderCallback, immediately for extractor streams
        // and after the playlist load for HLS.
        rendererBuilder.buildRenderers(
                mHandler,
                rendererBuilderCallback,
                mContext,
                mExoPlayer,
                mLoadPolicyManager);
    }

    /**
     * Replaces each null slot in place, so the same array handed to the callback has no nulls; the
     * array must have at least RENDERER_COUNT entries.
     */
    private void normalizeNullRenderers(final TrackRenderer[] renderers) {
        for (int i = 0; i < RENDERER_COUNT; ++i) {
            if (renderers[i] == null) {
                renderers[i] = new DummyTrackRenderer();
            }
        }
    }

    /**
     * Can be called at any time; before prepare has delivered a video renderer only mSurface is
     * stored, and the next onRenderers applies it.
     */
    @Override
    public void onSurfaceUpdated(final Surface surface) {
        mSurface = surface;
        updatePlaybackResources();
    }

    /**
     * Dispatches on mSurface: a non-null surface is attached and any saved video track re-enabled,
     * while null detaches video.
     */
    private void updatePlaybackResources() {
        if (mVideoRenderer == null) {
            Log.d(TAG, "onSurfaceUpdated: No Video Renderer prepared, doing nothing...");
            return;
        }
        if (mSurface != null) {
            setupPlaybackResources();
        } else {
            clearVideoSurfaceResources();
        }
    }

    private void setupPlaybackResources() {
        // Cleared first so that a later loss of surface saves the track index again.
        mIsVideoTrackDisabled = false;
        // Restores the index saved by clearVideoSurfaceResources; with no earlier clear it is
        // still 0, so track 0 is selected.
        if (mVideoTrackToRestore >= 0) {
            Log.i(TAG, "Surface available, " + "enabling video track renderer");
            mExoPlayer.setSelectedTrack(TYPE_VIDEO, mVideoTrackToRestore);
        }
        Log.d(TAG, "Passing surface to video renderer");
        // Non-blocking: the surface reaches the renderer on ExoPlayer's playback thread after this
        // method returns.
        mExoPlayer.sendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
    }

    private void clearVideoSurfaceResources() {
        // The flag makes repeated clears no-ops; without it a second clear would read
        // TRACK_DISABLED from getSelectedTrack and overwrite the saved index, so video would not
        // come back.
        if (!mIsVideoTrackDisabled && mVideoRenderer != null) {
            mIsVideoTrackDisabled = true;
            Log.i(TAG, "Surface cleared, disabling video track renderer");
            mVideoTrackToRestore = mExoPlayer.getSelectedTrack(TYPE_VIDEO);
            mExoPlayer.setSelectedTrack(TYPE_VIDEO, ExoPlayer.TRACK_DISABLED);

            Log.d(TAG, "Clearing surface on video renderer");
            // Blocking, so the renderer has dropped the surface before this method returns.
            mExoPlayer.blockingSendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, null);
        }
    }

    /**
     * Only detaches video from the surface; it neither releases the ExoPlayer nor clears
     * mVideoRenderer.
     */
    @Override
    public void release() {
        clearVideoSurfaceResources();
    }

    /**
     * Maps HLS to HlsRendererBuilder and STREAM to ExtractorRendererBuilder; any other or null
     * format logs an error and returns null, which prepare turns into MediaUnsupportedException.
     */
    RendererBuilder newRendererBuilder(MediaPlayerTrackInfo mediaPlayerTrackInfo) throws FetchException {
        StreamFormatType sft = mediaPlayerTrackInfo.getStreamFormatType();
        Log.i(TAG, "StreamFormatType is : " + sft);
        if (sft == null) {
            Log.e(TAG, "newRendererBuilder: TrackInfo.getStreamFormatType is null");
            return null;
        }
        switch (sft) {
            case HLS:
                return new HlsRendererBuilder(
                        mediaPlayerTrackInfo,
                        mTextRenderer,
                        mDataSourceFactory);
            case STREAM:
                return new ExtractorRendererBuilder(
                        mediaPlayerTrackInfo,
                        mDataSourceFactory);
            default:
                Log.e(TAG, String.format("newRendererBuilder: StreamFormatType '%s' is not supported", sft.toString()));
                return null;
        }
    }

    /**
     * Fills only the audio and video slots and leaves any text renderer the caller put in slot 2;
     * both renderers pull from the same sampleSource. Audio is always created, but video only when
     * streamType is VIDEO, so a null or other type leaves the video slot null.
     */
    private static void populateRenderers(
            @Nonnull final Context context,
            @Nonnull final SampleSource sampleSource,
            @Nullable final StreamType streamType,
            @Nonnull final TrackRenderer[] trackRenderers) {
        trackRenderers[TYPE_AUDIO] = new MediaCodecAudioTrackRenderer(sampleSource, AndroidMediaCodecSelector.get());
        // Scaling mode 1: scale to fit
        trackRenderers[TYPE_VIDEO] = ((streamType == StreamType.VIDEO) ?
                new MediaCodecVideoTrackRenderer(context, sampleSource,
                MediaCodecSelector.DEFAULT,
                1) : null);
    }

    @Override
    public void setSampleSourceCallback(@Nullable final InternalPlayerDispatcher.SampleSourceCallback sampleSourceCallback) {
        mSampleSourceCallback = sampleSourceCallback;
    }

    /**
     * Reports every stream as seekable regardless of its format.
     */
    @Override
    public boolean isSeekable() {
        return true;
    }

    /**
     * Plays a single progressive stream: everything is built on the calling thread, and
     * onRenderers is called before buildRenderers returns, so this builder never reports an error
     * through the callback.
     */
    static class ExtractorRendererBuilder implements RendererBuilder {

        @Nonnull
        private final MediaPlayerTrackInfo mTrackInfo;
        @Nonnull
        private final MediaPlayerDataSourceFactory mDataSourceFactory;

        public ExtractorRendererBuilder(
                @Nonnull final MediaPlayerTrackInfo trackInfo,
                @Nonnull final MediaPlayerDataSourceFactory dataSourceFactory) {
            mTrackInfo = trackInfo;
            mDataSourceFactory = dataSourceFactory;
        }

        @Override
        public void buildRenderers(
                @Nonnull final Handler handler,
                @Nonnull final RendererBuilderCallback callback,
                @Nonnull final Context context,
                @Nonnull final ExoPlayer exoPlayer,
                @Nonnull final LoadPolicyManager loadPolicyManager) {
            // Wraps a default load control over 64 KiB allocations with the shared load policy.
            final PlayerLoadControl loadControl =
                    new PlayerLoadControl(
                            exoPlayer,
                            new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE)),
                            loadPolicyManager);
            // Created without a bandwidth meter, unlike the HLS data sources.
            final UriDataSource dataSource = mDataSourceFactory
                    .createDataSource(context, null);
            final Uri uri = Uri.parse(mTrackInfo.getSourceUri());
            // Requests a 16 MiB buffer (BUFFER_SEGMENT_COUNT × BUFFER_SEGMENT_SIZE) for the
            // stream.
            final ExtractorSampleSource sampleSource = new ExtractorSampleSource(
                    uri, dataSource, loadControl,
                    BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);

            final TrackRenderer[] renderers = new TrackRenderer[RENDERER_COUNT];
            MediaPlayerDispatcher.populateRenderers(
                    context,
                    sampleSource,
                    mTrackInfo.getContentType(),
                    renderers);
            callback.onRenderers(renderers);
        }
    }

    /**
     * Builds renderers in two steps: buildRenderers starts the playlist load and returns, and
     * HlsManifestCallback builds the renderers once the playlist arrives on the handler's looper.
     */
    static class HlsRendererBuilder implements RendererBuilder {
        private final MediaPlayerTrackInfo mTrackInfo;
        private final TextRenderer mTextRenderer;
        private final MediaPlayerDataSourceFactory mDataSourceFactory;

        private HlsRendererBuilder(
                @Nonnull final MediaPlayerTrackInfo mediaPlayerTrackInfo,
                @Nonnull final TextRenderer textRenderer,
                @Nonnull final MediaPlayerDataSourceFactory dataSourceFactory) {
            mTrackInfo = mediaPlayerTrackInfo;
            mTextRenderer = textRenderer;
            mDataSourceFactory = dataSourceFactory;
        }

        @Override
        public void buildRenderers(
                @Nonnull final Handler handler,
                @Nonnull final RendererBuilderCallback callback,
                @Nonnull final Context context,
                @Nonnull final ExoPlayer exoPlayer,
                @Nonnull final LoadPolicyManager loadPolicyManager) {
            final String url = mTrackInfo.getSourceUri();
            // Build the video and audio renderers.
            final HlsManifestCallback manifestCallback = new HlsManifestCallback(
                    context,
                    handler,
                    callback,
                    mDataSourceFactory,
                    exoPlayer,
                    loadPolicyManager);
            final HlsPlaylistParser playlistParser = new HlsPlaylistParser();

            final ManifestFetcher<HlsPlaylist> fetcher = new ManifestFetcher<>(
                    url,
                    mDataSourceFactory.createDataSource(context, null),
                    playlistParser);
            // singleLoad fetches the playlist once and delivers the result to manifestCallback on
            // this looper, either through onSingleManifest or onSingleManifestError.
            fetcher.singleLoad(handler.getLooper(), manifestCallback);
        }

        /**
         * Per-load state: hasSubtitles starts false and is set only from a master playlist.
         */
        private class HlsManifestCallback implements ManifestFetcher.ManifestCallback<HlsPlaylist> {
            private final Context mContext;
            private final Handler mHandler;
            private final RendererBuilderCallback mCallback;
            private boolean hasSubtitles;
            @Nonnull
            private final MediaPlayerDataSourceFactory mDataSourceFactory;
            @Nonnull
            private final ExoPlayer mExoPlayer;
            @Nonnull
            private final LoadPolicyManager mLoadPolicyManager;

            private HlsManifestCallback(
                    @Nonnull final Context context,
                    @Nonnull final Handler handler,
                    @Nonnull final RendererBuilderCallback callback,
                    @Nonnull final MediaPlayerDataSourceFactory dataSourceFactory,
                    @Nonnull final ExoPlayer exoPlayer,
                    @Nonnull final LoadPolicyManager loadPolicyManager) {
                mContext = context;
                mHandler = handler;
                mCallback = callback;
                mDataSourceFactory = dataSourceFactory;
                mExoPlayer = exoPlayer;
                mLoadPolicyManager = loadPolicyManager;
            }

            @Override
            public void onSingleManifest(final HlsPlaylist manifest) {

                // One meter is shared by the media and subtitle data sources and chunk sources, so
                // both feed and read the same bandwidth estimate.
                final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

                // Shared with the subtitle chunk source, so subtitle and media timestamps are
                // adjusted by the same provider.
                final PtsTimestampAdjusterProvider timestampAdjusterProvider = new PtsTimestampAdjusterProvider();

                // Create UriDataSources as usual.
                final UriDataSource defaultUriDataSource =
                        mDataSourceFactory.createDataSource(mContext, bandwidthMeter);
                final PlayerLoadControl loadControl = new PlayerLoadControl(
                        mExoPlayer,
                        new DefaultLoadControl(
                                new DefaultAllocator(BUFFER_SEGMENT_SIZE)),
                        mLoadPolicyManager);

                final HlsChunkSource chunkSource = new HlsChunkSource(
                        true,
                        defaultUriDataSource,
                        manifest,
                        DefaultHlsTrackSelector.newDefaultInstance(mContext),
                        bandwidthMeter,
                        timestampAdjusterProvider,
                        HlsChunkSource.ADAPTIVE_MODE_SPLICE,
                        5000L,
                        20000L,
                        null,
                        null,
                        0,
                        0,
                        true);
                // Media buffer of 16 MiB; TYPE_AUDIO is passed as the event source id, and the
                // event listener is null.
                final HlsSampleSource sampleSource = new HlsSampleSource(
                        chunkSource,
                        loadControl,
                        BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE,
                        mHandler,
                        null,
                        MediaPlayerDispatcher.TYPE_AUDIO);

                // A media (non-master) playlist leaves hasSubtitles false and never gets a text
                // renderer; a master playlist gets one only if it lists subtitle renditions.
                if (manifest instanceof HlsMasterPlaylist) {
                    hasSubtitles = !((HlsMasterPlaylist) manifest).subtitles.isEmpty();
                    Log.d(TAG, "has subtitles " + hasSubtitles);
                }

                TextTrackRenderer textRenderer = null;
                if (hasSubtitles) {
                    // Build the text renderer.
                    final UriDataSource textUriDataSource =
                            mDataSourceFactory.createDataSource(mContext, bandwidthMeter);
                    // Uses the subtitle track selector and its own data source but the media's
                    // load control, so both sample sources load under one load control.
                    final HlsChunkSource textChunkSource = new HlsChunkSource(
                            true,
                            textUriDataSource,
                            manifest,
                            DefaultHlsTrackSelector.newSubtitleInstance(),
                            bandwidthMeter,
                            timestampAdjusterProvider,
                            HlsChunkSource.ADAPTIVE_MODE_SPLICE);
                    final HlsSampleSource textSampleSource = new HlsSampleSource(
                            textChunkSource,
                            loadControl,
                            TEXT_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE,
                            mHandler,
                            null,
                            MediaPlayerDispatcher.TYPE_TEXT);
                    // Delivers subtitle cues to mTextRenderer on the handler's looper.
                    textRenderer = new TextTrackRenderer(
                            textSampleSource,
                            mTextRenderer,
                            mHandler.getLooper());
                }

                final TrackRenderer[] renderers = new TrackRenderer[RENDERER_COUNT];
                // Set before populateRenderers, which writes only the audio and video slots; a
                // null here becomes a DummyTrackRenderer in onRenderers.
                renderers[TYPE_TEXT] = textRenderer;
                populateRenderers(
                        mContext,
                        sampleSource,
                        mTrackInfo.getContentType(),
                        renderers);
                mCallback.onRenderers(renderers);
            }

            @Override
            public void onSingleManifestError(final IOException e) {
                mCallback.onRenderersError(e);
            }
        }
    }
}
