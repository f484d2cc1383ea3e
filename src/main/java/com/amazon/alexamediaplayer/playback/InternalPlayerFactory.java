/*
 * Builds a new InternalPlayer for each TrackInfo by looking up a dispatcher factory keyed on the
 * track info's runtime class name, then wiring a fresh ExoPlayer, a Handler and error caches
 * around it. The constructor fills that lookup map once and sets process-wide AmazonQuirks flags,
 * and it records its calling thread, so create must later run on that same thread, whose Looper
 * drives playback. An AudioPlayerTrackInfo whose stream URL is a Whole Home Audio URL is routed to
 * the WhaTrackInfo factory and also turns on decryption skipping. Unmatched track info types fail
 * with MediaUnsupportedException.
 */
package com.amazon.alexamediaplayer.playback;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Handler;
import android.os.Looper;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.ILocalContentManager;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.RalphAudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.metadata.MetadataEncounteredCallback;
import com.amazon.alexamediaplayer.oasis.OasisTrackInfo;
import com.amazon.alexamediaplayer.playback.datasource.AudioPlayerDataSourceFactory;
import com.amazon.alexamediaplayer.playback.datasource.DataSourceFactoryProvider;
import com.amazon.alexamediaplayer.playback.datasource.MediaPlayerDataSourceFactory;
import com.amazon.alexamediaplayer.playback.datasource.SpotifyPlayerDataSourceFactory;
import com.amazon.alexamediaplayer.playback.datasource.WhaPlayerDataSourceFactory;
import com.amazon.alexamediaplayer.playback.errorcaching.AttachedListenerCache;
import com.amazon.alexamediaplayer.playback.errorcaching.SampleSourceErrorCache;
import com.amazon.alexamediaplayer.playback.loadcontrol.LoadPolicyManager;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioPlaybackDelegate;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyTrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.ThreadAccessProtector;
import com.amazon.alexamediaplayer.util.WHATrackInfoUtil;
import com.amazon.alexamediaplayer.wholehomeaudio.WhaCapabilitiesExchange;
import com.amazon.alexamediaplayer.wholehomeaudio.WhaTrackInfo;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.util.AmazonQuirks;

import java.util.HashMap;
import java.util.Map;

/**
 * A factory to create the correct {@see InternalPlayer} for given track info.
 * Contains all of the information needed to instantiate an InternalPlayer and
 * will do the appropriate wiring of the underlying components.
 */
public class InternalPlayerFactory {

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(InternalPlayerFactory.class);
    /**
     * Keys are canonical class names of TrackInfo types. It is written only by
     * setUpFactoryDispatcherMap during construction and only read afterwards.
     */
    private Map<String, InternalPlayerDispatcher.InternalPlayerDispatcherFactory>
        mDispatcherFactoryMap = new HashMap<>();
    private final Context mContext;
    private final ILocalContentManager mLocalContentManager;
    private final MetadataEncounteredCallback mMetadataEncounteredCallback;
    private final SpotifyCommander mSpotifyCommander;
    private final WholeHomeAudioPlaybackDelegate mWHADelegate;
    private final TextRenderer mTextRenderer;
    private final AudioAttributes mAudioAttributes;
    /**
     * Passed to ExoPlayer as its renderer count, so every player built here has room for this many
     * track renderers.
     */
    private final static int NUM_RENDERERS = 3;
    private final DataSourceFactoryProvider dataSourceFactoryProvider;
    private final IMetricsRecorder metricsRecorder;
    private final WhaCapabilitiesExchange whaCapabilitiesExchange;
    /**
     * The thread that builds the factory is the only thread that create accepts.
     */
    private final ThreadAccessProtector mThreadAccessProtector;
    private final LoadPolicyManager mLoadPolicyManager;

    /**
     * stateManager is used only to build the LoadPolicyManager. All players created later share
     * that one manager.
     */
    public InternalPlayerFactory(Context context, ILocalContentManager localContentManager, MetadataEncounteredCallback metadataEncounteredCallback,
                                 SpotifyCommander spotifyCommander, WholeHomeAudioPlaybackDelegate WHADelegate, TextRenderer textRenderer, AudioAttributes audioAttributes, StateManager stateManager, DataSourceFactoryProvider dataSourceFactoryProvider, IMetricsRecorder metricsRecorder, WhaCapabilitiesExchange whaCapabilitiesExchange) {
        mContext = context;
        mLocalContentManager = localContentManager;
        mMetadataEncounteredCallback = metadataEncounteredCallback;
        mSpotifyCommander = spotifyCommander;
        mWHADelegate = WHADelegate;
        mTextRenderer = textRenderer;
        mAudioAttributes = audioAttributes;
        this.dataSourceFactoryProvider = dataSourceFactoryProvider;
        this.metricsRecorder = metricsRecorder;
        this.whaCapabilitiesExchange = whaCapabilitiesExchange;
        // prepare() ties the protector to the constructing thread, and verifyCallingThread in
        // create checks against it.
        mThreadAccessProtector = new ThreadAccessProtector();
        mThreadAccessProtector.prepare();
        mLoadPolicyManager = new LoadPolicyManager(stateManager);
        // The map must be filled before create is called. Dependencies used by the dispatcher
        // factories, such as dataSourceFactoryProvider, are assigned above this call.
        setUpFactoryDispatcherMap();
        initializeExoPlayerConfiguration();
    }

    /**
     * Static AmazonQuirks settings apply to the whole process, not only to this factory's players.
     * A second factory sets the same values again.
     */
    private static void initializeExoPlayerConfiguration() {
        AmazonQuirks.setModifiedBackoff(true);
        AmazonQuirks.setDetectFormatChangePerBuffer(true);
        AmazonQuirks.setAvoidSourceRestart(true);
        AmazonQuirks.setEnableAllVariantsIfNoneFound(true);
    }

    /**
     * Creates an appropriate InternalPlayer based on the given track info.
     *
     * @param trackInfo The track info object representing the track to be rendered.
     * @return A new instance of {@see InternalPlayer}.
     * @throws InternalPlayer.MediaUnsupportedException If no dispatcher factory matches the
     * type of the given track info.
     */
    public InternalPlayer create(TrackInfo trackInfo) throws InternalPlayer.MediaUnsupportedException {
        // This check comes before any player is built, so a call from the wrong thread creates no
        // ExoPlayer.
        mThreadAccessProtector.verifyCallingThread();
        // The calling thread's Looper serves as both ExoPlayer's playback looper and the Handler's
        // looper.
        final Looper playbackLooper = Looper.myLooper();
        // Always update whole home audio capabilities to get the latest
        if (WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(trackInfo)) {
            // Capabilities are refreshed on every Whole Home Audio create, not cached between
            // players.
            whaCapabilitiesExchange.updateCapabilities();
        }

        LOGGER.d("create: creating new InternalPlayer for TrackInfo [%s]", trackInfo);
        // In ExoPlayer, 2500 and 5000 are the minimum buffer and minimum rebuffer durations in
        // milliseconds. Each player gets its own ExoPlayer, wrapped so the dispatcher and the
        // player share it.
        DispatcherExoPlayer dispatcherExoPlayer = new DispatcherExoPlayer(ExoPlayer.Factory.newInstance(NUM_RENDERERS,
                2500, 5000, playbackLooper));

        // Handler on the playback looper, shared by the dispatcher and the player.
        final Handler mainHandler = new Handler(playbackLooper);

        // Skip decryption is a global flag, so it is reset to false on every create. Without this
        // reset, a WHA track would leave it set to true for the next non-WHA player.
        AmazonQuirks.setSkipDecryption(false);
        // Dispatcher factories are looked up by the track info class name
        String dispatcherType = trackInfo.getClass().getCanonicalName();
        // Only AudioPlayerTrackInfo instances are re-routed. A null typed stream keeps the
        // class-name lookup unchanged.
        if (trackInfo instanceof AudioPlayerTrackInfo) {
            AudioPlayerTrackInfo info = (AudioPlayerTrackInfo) trackInfo;
            if (info.getTypedStream() != null && WHATrackInfoUtil.isWhaUrl(info.getTypedStream().getStreamUrl())) {
                dispatcherType = WhaTrackInfo.class.getCanonicalName();
                AmazonQuirks.setSkipDecryption(true);
            }
        }
        LOGGER.v("create: Getting dispatcher type: [%s] for TrackInfo type: [%s]", dispatcherType, trackInfo.getClass().getSimpleName());
        // The lookup matches the exact runtime class name. A subclass of a registered TrackInfo
        // needs its own entry or it falls through to the exception below.
        InternalPlayerDispatcher.InternalPlayerDispatcherFactory factory = mDispatcherFactoryMap.get(dispatcherType);
        if (factory == null) {
            throw new InternalPlayer.MediaUnsupportedException("Could not find matching dispatcher factory for track info", trackInfo);
        }
        // The dispatcher gets the same Handler and DispatcherExoPlayer as the player, so both work
        // on one ExoPlayer from one looper.
        InternalPlayerDispatcher dispatcher = factory.create(mainHandler, mLoadPolicyManager, dispatcherExoPlayer);
        // A fresh SampleSourceErrorCache serves as the sample source callback. It is also the
        // first ErrorCache in the player's list.
        InternalPlayer internalPlayer = new InternalPlayer(mainHandler, dispatcherExoPlayer, mWHADelegate, new SampleSourceErrorCache(), mAudioAttributes, dispatcher);
        // attachPlayerErrorCache registers the cache both as an ExoPlayer listener and as an
        // ErrorCache, so a later setErrorReporter reaches it.
        internalPlayer.attachPlayerErrorCache(new AttachedListenerCache());
        return internalPlayer;
    }

    /**
     * Where several track info types share a behaviour, one factory instance is reused for all of
     * them.
     */
    private void setUpFactoryDispatcherMap() {
        AudioPlayerDataSourceFactory audioPlayerDataSourceFactory =
            dataSourceFactoryProvider.getAudioPlayerFactory();
        AudioPlayerDispatcher.Factory audioPlayerDispatcherFactory =
                new AudioPlayerDispatcher.Factory(mContext, mLocalContentManager, mMetadataEncounteredCallback, audioPlayerDataSourceFactory, metricsRecorder);
        mDispatcherFactoryMap.put(AudioPlayerTrackInfo.class.getCanonicalName(), audioPlayerDispatcherFactory);
        // Both audio player track info types map to the same factory instance.
        mDispatcherFactoryMap.put(RalphAudioPlayerTrackInfo.class.getCanonicalName(), audioPlayerDispatcherFactory);

        MediaPlayerDataSourceFactory mediaPlayerDataSourceFactory =
            dataSourceFactoryProvider.getMediaPlayerFactory();
        MediaPlayerDispatcher.Factory mediaPlayerDispatcherFactory =
                new MediaPlayerDispatcher.Factory(mContext, mTextRenderer, mediaPlayerDataSourceFactory);
        mDispatcherFactoryMap.put(MediaPlayerTrackInfo.class.getCanonicalName(), mediaPlayerDispatcherFactory);

        // With no commander, SpotifyTrackInfo has no entry, and create throws
        // MediaUnsupportedException for Spotify tracks.
        if (mSpotifyCommander != null) {
            SpotifyPlayerDataSourceFactory spotifyPlayerDataSourceFactory =
                dataSourceFactoryProvider.getSpotifyFactory();
            SpotifyCompressedPlayerDispatcher.Factory spotifyCompressedPlayerDispatcherFactory =
                    new SpotifyCompressedPlayerDispatcher.Factory(mContext, mSpotifyCommander, spotifyPlayerDataSourceFactory);
            mDispatcherFactoryMap.put(SpotifyTrackInfo.class.getCanonicalName(), spotifyCompressedPlayerDispatcherFactory);
        }

        WhaPlayerDataSourceFactory whaPlayerDataSourceFactory =
            dataSourceFactoryProvider.getWhaFactory();
        LocalPlayerDispatcher.Factory localPlayerDispatcherFactory =
                new LocalPlayerDispatcher.Factory(mContext, mMetadataEncounteredCallback, whaPlayerDataSourceFactory, metricsRecorder);
        // The WhaTrackInfo entry also serves AudioPlayerTrackInfo tracks that create re-routes for
        // Whole Home Audio URLs.
        mDispatcherFactoryMap.put(WhaTrackInfo.class.getCanonicalName(), localPlayerDispatcherFactory);
        // OasisTrackInfo shares the local player dispatcher factory with Whole Home Audio tracks.
        mDispatcherFactoryMap.put(OasisTrackInfo.class.getCanonicalName(), localPlayerDispatcherFactory);
    }
}
