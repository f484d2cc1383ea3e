/*
 * Plays audio-only AudioPlayer tracks through a shared ExoPlayer. The Factory holds the long-lived
 * dependencies and creates one dispatcher per player. prepare() checks the track type, wires an
 * ABR history logger to its metric listeners, records the track's start offset, then picks a
 * renderer strategy by stream type (HLS, DASH, CID or STREAM) and passes the renderers to the
 * caller's callback. Seek, position and buffered values are shifted by that offset so callers see
 * track-relative times. release() tears down the logger and records the played-track metrics only
 * if play() was called; setSampleSourceCallback should come before prepare(), because the logger
 * is built with the callback value current at that moment.
 */
package com.amazon.alexamediaplayer.playback;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.ILocalContentManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.exceptions.FetchException;
import com.amazon.alexamediaplayer.metadata.MetadataEncounteredCallback;
import com.amazon.alexamediaplayer.metrics.BandwidthMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.Metrics;
import com.amazon.alexamediaplayer.parser.HttpDataSourceImpl;
import com.amazon.alexamediaplayer.parser.StreamFormatType;
import com.amazon.alexamediaplayer.playback.adaptive.ABRHistoryLogger;
import com.amazon.alexamediaplayer.playback.adaptive.LocalPlaybackReportProvider;
import com.amazon.alexamediaplayer.playback.adaptive.metrics.ABRFormatChangeMetricsProcessor;
import com.amazon.alexamediaplayer.playback.adaptive.metrics.ABRPlaybackTimeMetricsProcessor;
import com.amazon.alexamediaplayer.playback.dash.DashRendererBuilder;
import com.amazon.alexamediaplayer.playback.datasource.AudioPlayerDataSourceFactory;
import com.amazon.alexamediaplayer.playback.loadcontrol.LoadPolicyManager;
import com.amazon.alexamediaplayer.playback.loadcontrol.PlayerLoadControl;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioPlaybackDelegate;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.BandwidthMeterProvider;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.ext.exo2adapter.ExtensionAdapterAudioTrackRenderer;
import com.google.android.exoplayer.ext.ffmpeg.FfmpegDecoderFactory;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.util.MimeTypeFilter;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Handles playback of an AVSComponent AudioPlayer stream. Audio Player streams have no video tracks.
 */
public class AudioPlayerDispatcher implements InternalPlayerDispatcher {
    /**
     * Allocation unit for the DefaultAllocator and, multiplied by BUFFER_SEGMENT_COUNT, the
     * extractor's total buffer: 65,536 × 64 = 4,194,304 bytes (4 MiB).
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 64;

    /**
     * A list of MIME types that should not be handled by the MediaCodec audio decoder.
     * These types will instead be decoded via ExoPlayer's FFmpeg audio extension.
     */
    private static final String[] FFMPEG_ENABLED_MIME_TYPES = {
            "audio/x-flac", "audio/opus", "audio/mpeg-h",
    };

    /**
     * Both filters are built from the same list, one as a blacklist and one as a whitelist, so a
     * listed type such as audio/opus is left to the FFmpeg renderer and an unlisted one such as
     * audio/mpeg to the MediaCodec renderer.
     */
    private static final MimeTypeFilter MEDIA_CODEC_MIME_TYPE_FILTER = MimeTypeFilter.withBlacklistedTypes(FFMPEG_ENABLED_MIME_TYPES);
    private static final MimeTypeFilter FFMPEG_MIME_TYPE_FILTER = MimeTypeFilter.withWhitelistedTypes(FFMPEG_ENABLED_MIME_TYPES);

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(AudioPlayerDispatcher.class);

    /** Factory for an AudioPlayerDispatcher instance. */
    public static class Factory implements InternalPlayerDispatcherFactory {
        private final Context mContext;
        private final ILocalContentManager mLocalContentManager;
        private final MetadataEncounteredCallback mMetadataEncounteredCallback;
        private final AudioPlayerDataSourceFactory dataSourceFactory;
        private final IMetricsRecorder metricsRecorder;

        /**
         * Constructs an AudioPlayerDispatcher factory instance.
         *
         * @param context An {@link Context}.
         * @param localContentManager An {@link ILocalContentManager} to be passed to AudioPlayerDispatchers.
         * @param metadataEncounteredCallback An {@link MetadataEncounteredCallback} to be passed to AudioPlayerDispatchers.
         * @param dataSourceFactory A factory to instantiate {@link UriDataSource}
         * @param metricsRecorder An metric to record metrics.
         */
        public Factory (
                Context context,
                ILocalContentManager localContentManager,
                MetadataEncounteredCallback metadataEncounteredCallback,
                AudioPlayerDataSourceFactory dataSourceFactory,
                IMetricsRecorder metricsRecorder) {
            mContext = context;
            mLocalContentManager = localContentManager;
            mMetadataEncounteredCallback = metadataEncounteredCallback;
            this.dataSourceFactory = dataSourceFactory;
            this.metricsRecorder = metricsRecorder;
        }

        /** Construct a new instance of an AudioPlayerDispatcher. */
        @Override
        public AudioPlayerDispatcher create(
                Handler handler,
                LoadPolicyManager loadPolicyManager,
                ExoPlayer exoPlayer) {
            // Each call builds a new dispatcher that shares the factory's context, content
            // manager, metadata callback, data source factory and recorder; only the handler, load
            // policy and player differ per call.
            return new AudioPlayerDispatcher(handler, mContext, exoPlayer, mLocalContentManager, mMetadataEncounteredCallback, loadPolicyManager, dataSourceFactory, metricsRecorder);
        }

    } // Factory

    private final AudioCapabilitiesProvider audioCapabilitiesProvider;
    private final Handler mHandler;
    private final ExoPlayer exoPlayer;
    private final MetadataEncounteredCallback mMetadataEncounteredCallback;
    private final ILocalContentManager mLocalContentManager;
    /**
     * Held weakly: once the context is collected, setUpRenderers returns without building
     * renderers and getDataSourceForType returns null.
     */
    private final WeakReference<Context> mContext;
    /**
     * Taken from the track's position adjust in prepare(); it is added to seek targets and
     * subtracted from reported positions, and it stays 0 until then.
     */
    private long mStartOffset = 0;
    private SampleSourceCallback mSampleSourceCallback;
    private final LoadPolicyManager mLoadPolicyManager;
    private final AudioPlayerDataSourceFactory mDataSourceFactory;
    private final IMetricsRecorder metricsRecorder;
    private BandwidthMetricsRecorder bandwidthMetricProcessor;
    /**
     * Set only by play(); release() uses it to choose between recording and discarding the ABR,
     * DASH and bandwidth metrics.
     */
    private boolean mHasPlayed = false;
    private boolean isDASHTrack = false;

    /**
     * Assigned only on the extractor path (CID or STREAM) or through setSampleSource; on HLS and
     * DASH it stays null, so isSeekable reports true.
     */
    private ExtractorSampleSource sampleSource;
    /**
     * On DASH this is cast to HttpDataSourceImpl so the bandwidth recorder can be registered here
     * and unregistered in release().
     */
    private UriDataSource contentDataSource;
    private ABRHistoryLogger abrHistoryLogger;


    /*package protected*/ void setAbrHistoryLogger(final ABRHistoryLogger logger){
        // prepare() replaces any logger injected here with a new one, so an injected logger only
        // affects calls made before prepare().
        abrHistoryLogger = logger;
    }

    /**
     * The context is kept only weakly, but the AudioCapabilitiesProvider is built from the strong
     * reference while it is still available.
     */
    public AudioPlayerDispatcher(
            Handler handler,
            Context context,
            ExoPlayer exoPlayer,
            ILocalContentManager localContentManager,
            MetadataEncounteredCallback metadataEncounteredCallback,
            LoadPolicyManager loadPolicyManager,
            AudioPlayerDataSourceFactory thirdPartyDataSourceProvider,
            IMetricsRecorder metricsRecorder) {
        this.exoPlayer = exoPlayer;
        mContext = new WeakReference<>(context);
        mLocalContentManager = localContentManager;
        mMetadataEncounteredCallback = metadataEncounteredCallback;
        mHandler = handler;
        mDataSourceFactory = thirdPartyDataSourceProvider;
        mLoadPolicyManager = loadPolicyManager;
        this.metricsRecorder = metricsRecorder;
        audioCapabilitiesProvider = new AudioCapabilitiesProvider(context);
    }

    @Override
    public void play() {
        // Marks the track as played so release() records metrics instead of discarding them.
        mHasPlayed = true;
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(long timeMs, boolean exact) {
        // The seek is bracketed by begin and complete notifications to the ABR logger; both are
        // skipped when no logger exists yet.
        if (abrHistoryLogger != null ) {
            abrHistoryLogger.onSeekBegin();
        }
        // Converts a track-relative time to player time: with an offset of 5000, seekTo(2000)
        // moves the player to 7000.
        exoPlayer.seekTo(timeMs + mStartOffset);
        if (abrHistoryLogger != null) {
            abrHistoryLogger.onSeekComplete();
        }
    }

    @Override
    public long getCurrentPosition() {
        // The inverse of the seek shift: a player position of 7000 with an offset of 5000 reports
        // 2000.
        return exoPlayer.getCurrentPosition() - mStartOffset;
    }

    @Override
    public long getBufferedPosition() {
        // Adjusted by the start offset like getCurrentPosition; an unknown position stays unknown.
        final long bufferedPosition = exoPlayer.getBufferedPosition();
        return bufferedPosition == ExoPlayer.UNKNOWN_TIME ? bufferedPosition : bufferedPosition - mStartOffset;
    }

    /**
     * The stream is audio-only, so a new surface requires no action.
     */
    @Override
    public void onSurfaceUpdated(Surface surface) {

    }

    /**
     * The order matters: the type check runs before any state changes; the logger is registered
     * before setUpRenderers because the DASH builder receives it; the offset is set before any
     * renderer is created.
     */
    @Override
    public void prepare(TrackInfo trackInfo,
                        BandwidthMeterProvider bandwidthMeterProvider,
                        RenderersPreparedCallback callback) throws InternalPlayer.MediaUnsupportedException {
        // A track of any other type is rejected before the logger or offset are touched.
        if (!(trackInfo instanceof AudioPlayerTrackInfo)) {
            throw new InternalPlayer.MediaUnsupportedException("Expected TrackInfo of type AudioPlayerTrackInfo", trackInfo);
        }

        AudioPlayerTrackInfo audioPlayerTrackInfo = (AudioPlayerTrackInfo) trackInfo;

        // audio player abr logger set-up for listening to active and discarded sample formats
        abrHistoryLogger = new ABRHistoryLogger(trackInfo, exoPlayer, mSampleSourceCallback);
        // The playback-time processor is given the same output sample rate that the FFmpeg decoder
        // factory uses later.
        ABRFormatChangeMetricsProcessor abrMetricsProcessor = new ABRFormatChangeMetricsProcessor(metricsRecorder);
        ABRPlaybackTimeMetricsProcessor ambtpm = new ABRPlaybackTimeMetricsProcessor(metricsRecorder, audioCapabilitiesProvider.getOutputSampleRate());
        abrHistoryLogger.addListener(abrMetricsProcessor);
        abrHistoryLogger.addListener(ambtpm);
        LocalPlaybackReportProvider reportProvider = new LocalPlaybackReportProvider();
        abrHistoryLogger.addListener(reportProvider);
        // The same report provider listens to the logger and is attached to the track info, so
        // holders of the track can read what the logger collects.
        audioPlayerTrackInfo.setPlaybackReportProvider(reportProvider);
        // Registered only after all three listeners are attached.
        abrHistoryLogger.register();

        mStartOffset = audioPlayerTrackInfo.getPositionAdjust();
        try {
            setUpRenderers(audioPlayerTrackInfo, callback, bandwidthMeterProvider);
        } catch (FetchException e) {
            // A FetchException is reported to callers as unsupported media for this track.
            throw new InternalPlayer.MediaUnsupportedException(e.getMessage(), trackInfo);
        }
    }

    /** Creates the data source matching the track's stream type. */
    private UriDataSource getDataSource(AudioPlayerTrackInfo trackInfo, TransferListener listener) throws InternalPlayer.MediaUnsupportedException {
        // Whole-home-audio status is derived from the track itself; the result is null when the
        // context has been collected.
        try {
            return getDataSourceForType(trackInfo.getTypedStream().getDataType(),
                    WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(trackInfo),
                    listener);
        } catch (FetchException e) {
            LOGGER.w("getDataSource: Could not get DataSource for TrackInfo [%s], bail", trackInfo);
            throw new InternalPlayer.MediaUnsupportedException(e.getMessage(), trackInfo);
        }
    }

    private void setUpRenderers(final AudioPlayerTrackInfo trackInfo,
                                final RenderersPreparedCallback callback,
                                final BandwidthMeterProvider bandwidthMeterProvider)
            throws InternalPlayer.MediaUnsupportedException, FetchException {

        UriDataSource dataSource = null;
        final TypedStream typedStream = trackInfo.getTypedStream();

        LOGGER.d("setUpRenderers: Renderer strategy choice [%s] for TrackId [%s]", typedStream.getDataType(), trackInfo.getTrackId());

        // The context is re-read here; if it is gone the method returns quietly and the callback
        // is never called.
        final Context context = mContext.get();

        if (context == null) {
            LOGGER.w("Null context; is the application being terminated?");
            return;
        }

        // Shared callback for the builder-based paths (HLS and DASH); build errors go to
        // onPrepareError with this track.
        RendererBuilder.RendererBuilderCallback rendererBuilderCallback = new RendererBuilder.RendererBuilderCallback() {
            @Override
            public void onRenderers(TrackRenderer[] trackRenderers) {
                // Replace missing renderers with dummy renderers.
                for (int i = 0; i < trackRenderers.length; i++) {
                    // Null slots become DummyTrackRenderer instances, so the callback always
                    // receives a fully populated array.
                    if (trackRenderers[i] == null) {
                        trackRenderers[i] = new DummyTrackRenderer();
                    }
                }

                onRenderersReady(callback, trackRenderers);
            }

            @Override
            public void onRenderersError(IOException e) {
                callback.onPrepareError(trackInfo, e);
            }
        };

        // Each case decides how the stream is fetched: HLS and DASH delegate to a RendererBuilder,
        // while CID and STREAM build an extractor pipeline here.
        switch (typedStream.getDataType()) {

            case HLS:
                // HLS builds its own sources from the URL and user agent, so neither
                // contentDataSource nor the bandwidth recorder is set for it.
                final String userAgent = AMPUserAgent.get();
                RendererBuilder hlsRendererBuilder =
                        new HlsRendererBuilder(userAgent, typedStream.getStreamUrl(), this.metricsRecorder);
                hlsRendererBuilder.buildRenderers(mHandler, rendererBuilderCallback, context, exoPlayer, mLoadPolicyManager);
                break;

            case DASH:
                // DASH uses two data sources: the content source reports transfers to the
                // bandwidth meter, and the DRM request source gets no listener, so its traffic is
                // not counted.
                BandwidthMeter bandwidthMeter = bandwidthMeterProvider.getBandwidthMeter();
                dataSource = getDataSource(trackInfo, bandwidthMeter);
                UriDataSource dRMRequestDataSource = getDataSource(trackInfo, null);
                contentDataSource = dataSource;
                // Records average DASH bandwidth per track; release() records it only after play()
                // and always unregisters it through the same cast.
                bandwidthMetricProcessor = new BandwidthMetricsRecorder(
                        Metrics.BandwidthMetric.AVERAGE_BANDWIDTH_PER_TRACK_BPS_DASH, metricsRecorder
                );
                ((HttpDataSourceImpl) contentDataSource).registerListener(bandwidthMetricProcessor);
                RendererBuilder dashRendererBuilder =
                        new DashRendererBuilder(typedStream.getStreamUrl(), contentDataSource, dRMRequestDataSource, trackInfo, bandwidthMeter, abrHistoryLogger);

                dashRendererBuilder.buildRenderers(mHandler, rendererBuilderCallback, context, exoPlayer, mLoadPolicyManager);
                // Set after the builder starts so release() counts a played DASH track.
                isDASHTrack = true;
                break;

            case CID:
                try {
                    // Resolving a CID needs the local content manager; without one the track is
                    // rejected as unsupported.
                    if (mLocalContentManager == null) {
                        throw new InternalPlayer.MediaUnsupportedException("No LocalContentManager provided.", trackInfo);
                    }
                    // Turns the CID carried in the stream URL into a local URI for the extractor.
                    Uri uri = mLocalContentManager.getUri(typedStream.getStreamUrl());
                    contentDataSource = dataSource = getDataSource(trackInfo, null);
                    createExtractorRenderer(dataSource, uri, callback, trackInfo, audioCapabilitiesProvider);
                } catch (IllegalArgumentException iae) {
                    throw new InternalPlayer.MediaUnsupportedException("Invalid CID passed to stream", trackInfo);
                }
                break;

            case STREAM:
                // A plain stream plays straight from its URL with no bandwidth listener attached.
                contentDataSource = dataSource = getDataSource(trackInfo, null);
                createExtractorRenderer(dataSource, typedStream.getStreamUrl(), callback, trackInfo, audioCapabilitiesProvider);
                break;

            default:
                // Any other stream type is rejected rather than left without renderers.
                throw new InternalPlayer.MediaUnsupportedException("Setting up renderers for an unknown media type: " + typedStream.getDataType(), trackInfo);
        }
    }

    /**
     * Overload that parses the URL string and delegates to the Uri version.
     */
    private void createExtractorRenderer(final DataSource dataSource,
                                         final String url,
                                         final RenderersPreparedCallback callback,
                                         final AudioPlayerTrackInfo trackInfo,
                                         final AudioCapabilitiesProvider audioCapabilitiesProvider) {
        createExtractorRenderer(dataSource, Uri.parse(url), callback, trackInfo, audioCapabilitiesProvider);
    }

    private void createExtractorRenderer(final DataSource dataSource,
                                         final Uri uri,
                                         final RenderersPreparedCallback callback,
                                         final AudioPlayerTrackInfo trackInfo,
                                         final AudioCapabilitiesProvider audioCapabilitiesProvider) {

        // Loading is governed by a DefaultLoadControl with 64 KiB allocations, wrapped in
        // PlayerLoadControl so the player and load policy manager take part in loading decisions.
        PlayerLoadControl playerLoadControl =
                new PlayerLoadControl(
                        exoPlayer,
                        new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE)),
                        mLoadPolicyManager);

        ExtractorSampleSource.EventListener eventListener = new ExtractorSampleSource.EventListener() {

            // Counts load errors for this source; the count only appears in the log message.
            private int mCount = 0;

            @Override
            public void onLoadError(int sourceId, IOException ioe) {

                LOGGER.e(ioe, "Got a loader error for track id: [%s]. loader error count [%d]", trackInfo.getTrackId(), ++mCount);

                // The field is read when the error occurs, so a callback set after prepare() still
                // receives load errors.
                if (mSampleSourceCallback != null) {
                    mSampleSourceCallback.onLoadError(trackInfo, ioe);
                }
            }
        };

        // Total buffer is 64 × 64 KiB = 4 MiB; load events are posted on mHandler to the listener
        // above.
        sampleSource =
                new ExtractorSampleSource(
                        uri,
                        dataSource,
                        playerLoadControl,
                        null,
                        BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT,
                        0,
                        mHandler,
                        eventListener,
                        1);

        // Decodes through MediaCodec only the types that pass the blacklist filter and reports its
        // events to the metrics recorder.
        MediaCodecAudioTrackRenderer audioRenderer =
                new MediaCodecAudioTrackRenderer(
                        sampleSource,
                        AndroidMediaCodecSelector.get(),
                        mHandler,
                        new MediaCodecAudioTrackRendererMetricRecorder(metricsRecorder, LOGGER),
                        MEDIA_CODEC_MIME_TYPE_FILTER,
                        2
                );
        // The FFmpeg decoder uses the device's audio capabilities and the same output sample rate
        // as the playback-time metrics.
        FfmpegDecoderFactory ffmpegDecoderFactory =
                new FfmpegDecoderFactory(
                        AudioCapabilities.getCapabilities(mContext.get()),
                        true,
                        audioCapabilitiesProvider.getOutputSampleRate());
        // Shares sampleSource with the MediaCodec renderer; the whitelist filter limits it to the
        // FFmpeg types.
        ExtensionAdapterAudioTrackRenderer ffmpegAudioTrackRenderer =
                new ExtensionAdapterAudioTrackRenderer(
                        ffmpegDecoderFactory,
                        sampleSource,
                        null,
                        null,
                        3,
                        FFMPEG_MIME_TYPE_FILTER,
                        1);

        // Both renderers are passed together, with the FFmpeg renderer first and the MediaCodec
        // renderer second.
        onRenderersReady(callback, ffmpegAudioTrackRenderer, audioRenderer);
    }

    /**
     * Returns null when the context has been collected; otherwise the factory builds a source for
     * the format, with the metadata callback and the optional transfer listener.
     */
    private UriDataSource getDataSourceForType(final StreamFormatType streamFormatType,
                                               final boolean isWholeHomeAudioDataSource,
                                               final TransferListener listener) {
        final Context context = mContext.get();
        if (context == null) {
            LOGGER.w("Null context; is the application being terminated?");
            return null;
        }

        return mDataSourceFactory.createDataSource(
            context,
            streamFormatType,
            isWholeHomeAudioDataSource,
            mMetadataEncounteredCallback,
            listener
        );
    }

    /**
     * Sets callback relating to completion of SampleSource preparation. Should be set before calling
     * prepare().
     */
    @Override
    public void setSampleSourceCallback(SampleSourceCallback callback) {
        // Read when prepare() builds the ABR logger and again whenever an extractor load error
        // occurs.
        mSampleSourceCallback = callback;
    }

    private void onRenderersReady(RenderersPreparedCallback callback, TrackRenderer ... trackRenderers) {
        // With a null callback the renderers are dropped and nothing else happens.
        if (callback != null) {
            callback.onTrackRenderersPrepared(trackRenderers);
        }
    }

    /***package protected**/
    void setSampleSource(final ExtractorSampleSource source){
        // Replaces the sample source that isSeekable() consults.
        sampleSource = source;
    }

    @Override
    public boolean isSeekable() {
        // With no extractor source (before prepare(), or on HLS and DASH) the stream is reported
        // as seekable.
        return sampleSource == null || sampleSource.isSeekable();
    }

    @Override
    public void release() {
        // The logger records its history only if the track was played; otherwise its history is
        // discarded.
        if (abrHistoryLogger != null){
            if (mHasPlayed) {
                abrHistoryLogger.teardownAndRecord();
            } else {
                abrHistoryLogger.teardownAndDiscard();
            }
        }
        // A DASH track adds one occurrence per release, and only after it was played.
        if (mHasPlayed && isDASHTrack){
            metricsRecorder.recordOccurrence(Metrics.ABRMetric.DASH_TRACK_PLAYED_COUNT);
        }
        // Only the DASH path creates this recorder, so the cast is to the source it was registered
        // on; clearing the field means a second release skips this block.
        if (bandwidthMetricProcessor != null) {
            if (mHasPlayed) {
                bandwidthMetricProcessor.record();
            }
            ((HttpDataSourceImpl)contentDataSource).unregisterListener(bandwidthMetricProcessor);
            bandwidthMetricProcessor = null;
        }
    }
}
