/*
 * Builds the ExoPlayer audio pipeline for one local track and controls it. prepare picks a URI and
 * start position for each supported track type, then builds one extractor-based sample source
 * behind a load control. That source feeds two audio renderers: an FFmpeg one for a fixed set of
 * MIME types and a MediaCodec one for every other type. Positions passed in and out are logical
 * and are mapped to the player's physical timeline with offsets captured in prepare. Later seeks
 * on a clustered track go to the whole-home-audio client. For AudioPlayer tracks an ABR history
 * logger feeds metrics, and release either records or discards it.
 */
package com.amazon.alexamediaplayer.playback;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.metadata.MetadataEncounteredCallback;
import com.amazon.alexamediaplayer.metrics.TrackMetricFactory;
import com.amazon.alexamediaplayer.oasis.OasisTrackInfo;
import com.amazon.alexamediaplayer.playback.adaptive.ABRHistoryLogger;
import com.amazon.alexamediaplayer.playback.adaptive.LocalPlaybackReportProvider;
import com.amazon.alexamediaplayer.playback.adaptive.metrics.ABRFormatChangeMetricsProcessor;
import com.amazon.alexamediaplayer.playback.adaptive.metrics.ABRPlaybackTimeMetricsProcessor;
import com.amazon.alexamediaplayer.playback.datasource.WhaPlayerDataSourceFactory;
import com.amazon.alexamediaplayer.playback.loadcontrol.LoadPolicyManager;
import com.amazon.alexamediaplayer.playback.loadcontrol.PlayerLoadControl;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioClientFactory;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.BandwidthMeterProvider;
import com.amazon.alexamediaplayer.wholehomeaudio.WhaTrackInfo;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.whad.api.WholeHomeAudioServiceClient;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.ext.exo2adapter.ExtensionAdapterAudioTrackRenderer;
import com.google.android.exoplayer.ext.ffmpeg.FfmpegDecoderFactory;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.extractor.wav.WavExtractor;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.util.MimeTypeFilter;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lombok.AccessLevel;
import lombok.Setter;

public class LocalPlayerDispatcher  implements InternalPlayerDispatcher {
    private static final String TAG = AMPLogger.tagForClass(LocalPlayerDispatcher.class);
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(LocalPlayerDispatcher.class);

    /**
     * Allocator segment size, also multiplied by BUFFER_SEGMENT_COUNT to form the sample source's
     * requested buffer size: 64 KiB × 256 = 16,777,216 bytes (16 MiB).
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;
    /**
     * Tested case-sensitively against the end of the whole URI in newExtractorSampleSource, so a
     * URI ending in "/wav" or "/WAV?x=1" does not match.
     */
    private static final String WAV = "/WAV";
    /**
     * Both filters below are built from this one list, so a type in it is blocked for MediaCodec
     * and allowed for FFmpeg, and every other type goes the other way; any MIME type passes
     * exactly one of the two filters.
     */
    private static final String[] FFMPEG_ENABLED_MIME_TYPES = new String[] {
            "audio/x-flac", "audio/opus", "audio/mpeg-h"
    };

    private static final MimeTypeFilter MEDIA_CODEC_MIME_TYPE_FILTER =
            MimeTypeFilter.withBlacklistedTypes(FFMPEG_ENABLED_MIME_TYPES);
    private static final MimeTypeFilter FFMPEG_MIME_TYPE_FILTER =
            MimeTypeFilter.withWhitelistedTypes(FFMPEG_ENABLED_MIME_TYPES);

    /**
     * Created in prepare only for AudioPlayerTrackInfo; otherwise it stays null unless set through
     * the package-level setter, which is why every use checks for null.
     */
    @Setter(AccessLevel.PACKAGE)
    private ABRHistoryLogger abrHistoryLogger;
    private final WhaPlayerDataSourceFactory dataSourceFactory;
    private final MetadataEncounteredCallback metadataEncounteredCallback;
    /**
     * Held weakly, so context.get() in prepareInternal yields null if the Context has been
     * collected by then.
     */
    private final WeakReference<Context> context;
    private final ExoPlayer exoPlayer;
    private final Handler handler;
    private final AudioCapabilitiesProvider audioCapabilitiesProvider;
    private WholeHomeAudioServiceClient whaClient;
    /**
     * Null when the track has no cluster info; a non-empty value sends non-preparation seeks to
     * the whole-home-audio client instead of ExoPlayer.
     */
    String clusterId;
    /**
     * Set only for WhaTrackInfo; preparing other track types leaves its previous value in place.
     */
    String clientId;
    /**
     * Together with embeddedBasePTS this defines the logical/physical position mapping; both are
     * replaced on each prepare.
     */
    private long startOffset = 0;
    /**
     * Set by play and never cleared; release uses it to choose between recording and discarding
     * the ABR history.
     */
    private boolean hasPlayed = false;
    private SampleSourceCallback sampleSourceCallback;
    private final LoadPolicyManager loadPolicyManager;
    private final IMetricsRecorder metricsRecorder;
    private long embeddedBasePTS = 0;

    /**
     * Takes the whole-home-audio client directly, whereas the public constructor fetches the
     * shared one.
     */
    LocalPlayerDispatcher(Context context, ExoPlayer exoPlayer, Handler handler,
            MetadataEncounteredCallback metadataEncounteredCallback,
            LoadPolicyManager loadPolicyManager, WholeHomeAudioServiceClient whaClient,
            WhaPlayerDataSourceFactory factory, IMetricsRecorder metricsRecorder) {
        this.context = new WeakReference<Context>(context);
        this.exoPlayer = exoPlayer;
        this.handler = handler;
        this.metadataEncounteredCallback = metadataEncounteredCallback;
        this.dataSourceFactory = factory;
        this.whaClient = whaClient;
        this.loadPolicyManager = loadPolicyManager;
        this.metricsRecorder = metricsRecorder;
        // Built from the strong Context argument, not from the weakly held field.
        this.audioCapabilitiesProvider = new AudioCapabilitiesProvider(context);
    }

    /**
     * Creates a LocalPlayerDispatcher using the shared whole home audio client.
     *
     * @param context                  a Context to connect this player to.
     * @param exoPlayer                the ExoPlayer instance used with this rendering technique.
     * @param handler                  handler for renderer and sample source events.
     * @param metadataEncounteredCallback callback to alert when metadata is encountered.
     * @param loadPolicyManager        load policy manager for the player's load control.
     * @param dataSourceFactory the factory used to create DataSource objects.
     * @param metricsRecorder Metrics event recorder.
     */
    public LocalPlayerDispatcher(Context context, ExoPlayer exoPlayer, Handler handler,
            MetadataEncounteredCallback metadataEncounteredCallback,
            LoadPolicyManager loadPolicyManager, WhaPlayerDataSourceFactory dataSourceFactory,
            IMetricsRecorder metricsRecorder) {
        // Resolves the shared client from the singleton factory at construction time.
        this(context, exoPlayer, handler, metadataEncounteredCallback, loadPolicyManager,
                WholeHomeAudioClientFactory.getInstance().getWHAClient(), dataSourceFactory,
                metricsRecorder);
    }

    /**
     * Pulls the URI and start position out of each concrete TrackInfo type and delegates to
     * prepareInternal. An unsupported type throws before any state changes. For
     * AudioPlayerTrackInfo the ABR logger is built before the renderers.
     */
    @Override
    public void prepare(TrackInfo trackInfo, BandwidthMeterProvider meterProvider,
            RenderersPreparedCallback renderersPreparedCallback)
            throws InternalPlayer.MediaUnsupportedException {
        if (trackInfo instanceof WhaTrackInfo) {
            WhaTrackInfo whaTrackinfo = (WhaTrackInfo) trackInfo;
            clientId = whaTrackinfo.getClientId();
            prepareInternal(trackInfo, renderersPreparedCallback, whaTrackinfo.getUri(),
                    whaTrackinfo.getStartPosition());
        } else if (trackInfo instanceof AudioPlayerTrackInfo) {
            createABRHistoryLogger((AudioPlayerTrackInfo) trackInfo);
            prepareInternal(trackInfo, renderersPreparedCallback,
                    ((AudioPlayerTrackInfo) trackInfo).getTypedStream().getStreamUrl(),
                    ((AudioPlayerTrackInfo) trackInfo).getPosition());
        } else if (trackInfo instanceof OasisTrackInfo) {
            Log.i(TAG, "[OASIS] instance of oasistrackinfo found!!");
            OasisTrackInfo trackInfo1 = (OasisTrackInfo)trackInfo;
            prepareInternal(trackInfo, renderersPreparedCallback,
                    trackInfo1.getFilePath(),
                    trackInfo1.getPosition());
        } else {
            throw new InternalPlayer.MediaUnsupportedException("Expected TrackInfo of type WhaTrackInfo",
                    trackInfo);
        }
        // Reached only after successful preparation, since the unsupported branch throws first.
        Log.d(TAG, "preparing local wha track info: " + trackInfo.getTrackId());
    }


    /**
     * Attaches format-change and playback-time metric processors and a playback report provider,
     * which is also handed to the track. It registers the logger only after all listeners are in
     * place. sampleSourceCallback is passed as it is now, so a callback set later reaches the
     * load-error listener but not this logger.
     */
    private void createABRHistoryLogger(AudioPlayerTrackInfo trackInfo) {
        abrHistoryLogger = new ABRHistoryLogger(trackInfo, exoPlayer, sampleSourceCallback);
        ABRFormatChangeMetricsProcessor qualityMetricsOutputter =
                new ABRFormatChangeMetricsProcessor(metricsRecorder);
        ABRPlaybackTimeMetricsProcessor playbackTimeMetricsOutputter =
                new ABRPlaybackTimeMetricsProcessor(metricsRecorder,
                audioCapabilitiesProvider.getOutputSampleRate());

        abrHistoryLogger.addListener(qualityMetricsOutputter);
        abrHistoryLogger.addListener(playbackTimeMetricsOutputter);

        LocalPlaybackReportProvider localPlaybackReportProvider =
                new LocalPlaybackReportProvider();
        trackInfo.setPlaybackReportProvider(localPlaybackReportProvider);
        abrHistoryLogger.addListener(localPlaybackReportProvider);

        abrHistoryLogger.register();
    }

    /**
     * Any exception while building the sample source or renderers becomes
     * MediaUnsupportedException carrying the track. Exceptions from createDataSource, which runs
     * before the try, propagate as thrown.
     */
    private void prepareInternal(final TrackInfo trackInfo,
            final RenderersPreparedCallback renderersPreparedCallback, String uri, long offset)
            throws InternalPlayer.MediaUnsupportedException {
        final DataSource dataSource = dataSourceFactory.createDataSource(context.get(), uri, metadataEncounteredCallback);
        this.clusterId = trackInfo.getClusterInfo() == null ? null :
                trackInfo.getClusterInfo().getClusterId();
        this.startOffset = offset;
        embeddedBasePTS = trackInfo.getEmbeddedBasePTS();
        SampleSource sampleSource  = null;
        MediaCodecAudioTrackRenderer mediaCodecAudioTrackRenderer = null;
        try {
            // PlayerLoadControl wraps a DefaultLoadControl over a 64 KiB-segment allocator and is
            // also given the ExoPlayer and the load policy manager.
            sampleSource = newExtractorSampleSource(trackInfo, uri, dataSource, new PlayerLoadControl(
                    exoPlayer,
                    new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE)),
                    loadPolicyManager),
                    new ExtractorSampleSource.EventListener() {
                        @Override
                        public void onLoadError(int sourceId, IOException e) {
                            int loadErrorCount = 1;
                            Log.i(TAG, String.format("Got a loader error for track id: [%s]. loader error count [%d]",
                                    trackInfo.getTrackId(), loadErrorCount), e);
                            // Unrecognized input formats also record a track metric before the
                            // error is passed on.
                            if (e instanceof ExtractorSampleSource.UnrecognizedInputFormatException) {
                                TrackMetricFactory.UNRECOGNIZED_INPUT_FORMAT.
                                        withTrackInfo(trackInfo).
                                        withClusterRole().
                                        recordUnqualifiedOccurrence().
                                        recordQualifiedOccurrence();
                            }
                            // The field is read when the error fires, so a callback set after
                            // prepare is honoured; with none, the error is only logged.
                            if (sampleSourceCallback != null) {
                                sampleSourceCallback.onLoadError(trackInfo, e);
                            }
                        }}
            );

            MediaCodecAudioTrackRendererMetricRecorder eventListener =
                    new MediaCodecAudioTrackRendererMetricRecorder(metricsRecorder, LOGGER);
            // Handles every MIME type outside the FFmpeg list, choosing a codec through
            // AndroidMediaCodecSelector and reporting events to the metric recorder on the given
            // handler.
            mediaCodecAudioTrackRenderer = new MediaCodecAudioTrackRenderer(
                    sampleSource,
                    AndroidMediaCodecSelector.get(),
                    handler,
                    eventListener,
                    MEDIA_CODEC_MIME_TYPE_FILTER,
                    2);

            // Decodes only the FFmpeg list types, using the device's audio capabilities and the
            // provider's output sample rate.
            ExtensionAdapterAudioTrackRenderer audioRenderer
                    = new ExtensionAdapterAudioTrackRenderer(
                    new FfmpegDecoderFactory(AudioCapabilities.getCapabilities(context.get()),
                            true, audioCapabilitiesProvider.getOutputSampleRate()),
                    sampleSource,
                    null,
                    null,
                    3,
                    FFMPEG_MIME_TYPE_FILTER,
                    1);

            // Both renderers read the same sample source, FFmpeg first; their complementary
            // filters mean each MIME type is accepted by only one of them.
            onRenderersReady(renderersPreparedCallback,
                    audioRenderer ,mediaCodecAudioTrackRenderer);
        } catch (Exception e) {
            throw new InternalPlayer.MediaUnsupportedException(e.getMessage(), trackInfo);
        }
    }

    /**
     * Uses WavExtractor alone when the URI ends in "/WAV"; otherwise it passes an empty extractor
     * array and leaves extractor choice to ExtractorSampleSource.
     */
    private SampleSource newExtractorSampleSource(TrackInfo trackInfo, String uri,
            DataSource dataSource, LoadControl loadControl,
            ExtractorSampleSource.EventListener eventListener) {
        ArrayList<Extractor> extractors = new ArrayList<Extractor>();
        if (uri.endsWith(WAV)) {
            extractors.add(new WavExtractor());
        }

        return new ExtractorSampleSource(Uri.parse(uri), dataSource, loadControl, null, BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT, 0, handler, eventListener, 1, extractors.toArray(new Extractor[0]));
    }

    /**
     * Only audio renderers are built, so surface changes need no handling.
     */
    @Override
    public void onSurfaceUpdated(Surface surface) {
        // no op
    }

    @Override
    public void play() {
        Log.d(TAG, "play");
        // Marks that playback was requested, so release records the ABR history instead of
        // discarding it.
        hasPlayed = true;
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause");
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    /**
     * Converts to the physical timeline first. During preparation ExoPlayer is seeked directly,
     * bracketed by ABR seek notifications. Afterwards a clustered track forwards the request to
     * the whole-home-audio client without a local seek. An unclustered track seeks ExoPlayer to
     * the physical position.
     */
    @Override
    public void seekTo(long logicalPosition, boolean isPreparation) {
        long physicalPosition = getPhysicalPosition(logicalPosition);
        if (isPreparation) {
            Log.i(TAG, "player preparation. Requested logical position = " + logicalPosition +
                    ", Adjusted Physical Position = " + physicalPosition);
            if (abrHistoryLogger != null) {
                abrHistoryLogger.onSeekBegin();
            }
            exoPlayer.seekTo(physicalPosition);
            if (abrHistoryLogger != null) {
                abrHistoryLogger.onSeekComplete();
            }
        } else {
            if (!TextUtils.isEmpty(clusterId)) {
                Log.i(TAG, "seekTo: " + logicalPosition);
                // Sends the logical rather than the physical position, together with the clientId
                // captured in prepare.
                whaClient.requestClientSeek(clusterId, clientId, logicalPosition);
            } else {
                Log.i(TAG, "seekTo. Requested logical position = " + logicalPosition +
                        ", Adjusted Physical Position = " + physicalPosition);
                exoPlayer.seekTo(physicalPosition);
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        // Maps ExoPlayer's physical position back to the track's logical timeline.
        return getLogicalPosition(exoPlayer.getCurrentPosition());
    }

    @Override
    public long getBufferedPosition() {
        return getLogicalPosition(exoPlayer.getBufferedPosition());
    }

    @Override
    public void setSampleSourceCallback(SampleSourceCallback callback) {
        this.sampleSourceCallback = callback;
    }

    /**
     * Tears down only the ABR logger; ExoPlayer is not released here.
     */
    @Override
    public void release() {
        if (abrHistoryLogger != null) {
            if (hasPlayed) {
                abrHistoryLogger.teardownAndRecord();
            } else {
                abrHistoryLogger.teardownAndDiscard();
            }
        }
    }

    /**
     * With a null callback the renderers are built but delivered nowhere.
     */
    private void onRenderersReady(RenderersPreparedCallback renderersPreparedCallback, TrackRenderer... renderers) {
        if (renderersPreparedCallback != null) {
            renderersPreparedCallback.onTrackRenderersPrepared(renderers);
        }
    }

    /**
     * Example: with startOffset 10000, embeddedBasePTS 500 and logical 12000, physical is 12000 -
     * 10000 + 500 = 2500.
     */
    private long getPhysicalPosition(long logicalPosition) {
        return logicalPosition - startOffset + embeddedBasePTS;
    }

    /**
     * Inverse of getPhysicalPosition: with the same values, physical 2500 gives 2500 + 10000 - 500
     * = 12000.
     */
    private long getLogicalPosition(long physicalPosition) {
        return physicalPosition  + startOffset - embeddedBasePTS;
    }

    /**
     * Holds the dependencies shared by every dispatcher it builds; create supplies the per-player
     * handler, load policy manager and ExoPlayer.
     */
    public static class Factory implements InternalPlayerDispatcherFactory {
        private final Context context;
        private final MetadataEncounteredCallback metadataEncounteredCallback;
        private final WhaPlayerDataSourceFactory dataSourceFactory;
        private final IMetricsRecorder metricsRecorder;

        public Factory(Context context, MetadataEncounteredCallback metadataEncounteredCallback,
                WhaPlayerDataSourceFactory dataSourceFactory, IMetricsRecorder metricsRecorder) {
            this.context = context;
            this.metadataEncounteredCallback = metadataEncounteredCallback;
            this.dataSourceFactory = dataSourceFactory;
            this.metricsRecorder = metricsRecorder;
        }

        @Override
        public LocalPlayerDispatcher create(Handler mainLooperHandler, LoadPolicyManager loadPolicyManager, ExoPlayer exoPlayer) {
            Log.i(TAG, "Creating LocalPlayerDispatcher");

            // Goes through the public constructor, so each new dispatcher looks up the shared
            // whole-home-audio client when created.
            return new LocalPlayerDispatcher(context, exoPlayer, mainLooperHandler, metadataEncounteredCallback,
                    loadPolicyManager, dataSourceFactory, metricsRecorder);
        }

    }
}
