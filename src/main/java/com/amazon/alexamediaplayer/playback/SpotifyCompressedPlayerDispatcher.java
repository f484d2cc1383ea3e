/*
 * Plays an Ogg stream from a compressed circular audio buffer through ExoPlayer, while reporting
 * positions on the SpotifyCommander's timeline. prepare builds an ExtractorSampleSource over an
 * Ogg data source from the factory and hands one MediaCodecAudioTrackRenderer back through the
 * callback. It also records the track's start position in mSeekDelta and resets the position
 * state. ExoPlayer state callbacks move that state through INIT, WAIT_FOR_READY, READY, ENDED and
 * back to INIT, and getCurrentPosition and getBufferedPosition derive their answers from it.
 * seekTo goes to the commander rather than to ExoPlayer, and play and pause only toggle
 * playWhenReady.
 */
package com.amazon.alexamediaplayer.playback;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.playback.datasource.SpotifyPlayerDataSourceFactory;
import com.amazon.alexamediaplayer.playback.loadcontrol.LoadPolicyManager;
import com.amazon.alexamediaplayer.playback.loadcontrol.PlayerLoadControl;
import com.amazon.alexamediaplayer.spotify.AudioCompressedDataCircularBuffer;
import com.amazon.alexamediaplayer.spotify.AudioDataBuffer;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.spotify.SpotifyTrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.BandwidthMeterProvider;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.extractor.ogg.OggExtractor;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;

/**
 * Dispatch commands to {@link ExoPlayer} when commanding the UAP to play a Spotify URI in Ogg Vorbis format.
 *
 * <p>Note that we are overriding seek and getPosition so that positioning is aligned with the Spotify API</p>
 */
public class SpotifyCompressedPlayerDispatcher implements InternalPlayerDispatcher, ExoPlayer.Listener {

    private static final String TAG = AMPLogger.tagForClass(SpotifyCompressedPlayerDispatcher.class);

    /**
     * Debug flag for verbose POSITION diagnostic logging.
     */
    private static final boolean DEBUG = false;

    /**
     * The renderer array has one slot, and the audio renderer fills slot 0.
     */
    private static final int RENDERER_COUNT = 1;
    private static final int AUDIO_INDEX = 0;

    /**
     * The allocator uses 64 KiB segments, and the sample source is asked for 64 of them: 64 ×
     * 65,536 = 4,194,304 bytes.
     */
    private static final int BUFFER_SEGMENT_COUNT = 64;
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;

    private static final long POST_SEEK_POS_THOLD = 100;

    /**
     * The four position states, in order. Their integer values matter only as switch labels; the
     * int default of 0 makes a new dispatcher start in INIT.
     */
    private static final int POSITION_STATE_INIT = 0;
    private static final int POSITION_STATE_WAIT_FOR_READY = 1;
    private static final int POSITION_STATE_READY = 2;
    private static final int POSITION_STATE_ENDED = 3;

    private final Context mContext;
    private final SpotifyCommander mSpotifyCommander;
    private final ExoPlayer mExoPlayer;
    private final Handler mHandler;
    private final SpotifyPlayerDataSourceFactory mDataSourceFactory;
    private final LoadPolicyManager mLoadPolicyManager;

    /**
     * Start position from the track info at prepare, treated as milliseconds. ExoPlayer counts
     * from the start of the stream it was given, so this offset is added to its position once
     * READY is reached.
     */
    private long mSeekDelta;
    /**
     * Holds one of the POSITION_STATE_* constants; only prepare and enterPlayerPositionState write
     * it.
     */
    private int mPlayerPositionState;

    /**
     * Holds the context, commander and data source factory once; each create call adds the
     * handler, load policy manager and ExoPlayer for a new dispatcher.
     */
    public static class Factory implements InternalPlayerDispatcherFactory {

        private final Context mContext;
        private final SpotifyCommander mSpotifyCommander;
        private SpotifyPlayerDataSourceFactory dataSourceFactory;

        /**
         * @param context           The application context.
         * @param spotifyCommander  The SpotifyCommander used to command the UAP.
         * @param dataSourceFactory The factory creating the Ogg data sources.
         */
        public Factory(Context context, SpotifyCommander spotifyCommander, SpotifyPlayerDataSourceFactory dataSourceFactory) {
            mContext = context;
            mSpotifyCommander = spotifyCommander;
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SpotifyCompressedPlayerDispatcher create(
                Handler handler, LoadPolicyManager loadPolicyManager, ExoPlayer exoPlayer) {
            return new SpotifyCompressedPlayerDispatcher(mContext, exoPlayer, mSpotifyCommander, handler, loadPolicyManager, dataSourceFactory);
        }
    }

    /**
     * Simple constructor.
     */
    public SpotifyCompressedPlayerDispatcher(
            Context context,
            ExoPlayer exoPlayer,
            SpotifyCommander spotifyCommander,
            Handler handler,
            LoadPolicyManager loadPolicyManager,
            SpotifyPlayerDataSourceFactory dataSourceFactory) {
        mContext = context;
        mExoPlayer = exoPlayer;
        mSpotifyCommander = spotifyCommander;
        mHandler = handler;
        // Registering here means ExoPlayer state changes drive the position state from
        // construction on, before prepare is called.
        mExoPlayer.addListener(this);
        mDataSourceFactory = dataSourceFactory;
        mLoadPolicyManager = loadPolicyManager;
    }

    @Override
    public void prepare(
            TrackInfo trackInfo,
            BandwidthMeterProvider bandwidthMeterProvider,
            RenderersPreparedCallback rendererCreatedCallback) throws InternalPlayer.MediaUnsupportedException {

        // A track info of any other type is rejected with MediaUnsupportedException, before
        // anything is logged or built.
        if (!(trackInfo instanceof SpotifyTrackInfo)) {
            throw new InternalPlayer.MediaUnsupportedException("Expected TrackInfo of type SpotifyTrackInfo", trackInfo);
        }
        Log.d(TAG, "Preparing Spotify trackinfo:" + trackInfo.getTrackId() + " source Uri: " + ((SpotifyTrackInfo) trackInfo).getSourceUri() + " position:" + ((SpotifyTrackInfo) trackInfo).getPosition());

        AudioDataBuffer buffer = ((SpotifyTrackInfo) trackInfo).getTrackAudioDataBuffer();
        Log.d(TAG, "Preparing with audio buffer: " + buffer);
        // Any other buffer type makes prepare return after a wtf log, without invoking the
        // callback, so no renderers are delivered.
        if(!(buffer instanceof AudioCompressedDataCircularBuffer)) {
            Log.wtf(TAG, "Cannot mix Vorbis / legacy player!!!");
            return;
        }

        final String sourceUri = ((SpotifyTrackInfo) trackInfo).getSourceUri();
        // A null source URI also ends prepare early with no renderers.
        if (sourceUri == null) {
            Log.w(TAG, "null URI for spotify track, aborting");
            return;
        }

        // Reset before the source is built, so positions read during preparation report the start
        // position.
        this.mPlayerPositionState = POSITION_STATE_INIT;
        this.mSeekDelta = ((SpotifyTrackInfo) trackInfo).getPosition();

        DataSource dataSource =  mDataSourceFactory.createOggDataSource(buffer, trackInfo.getTrackId());

        // The URI joins the source URI and track id with a colon; "src" and "t1" give "src:t1".
        // The default load control sits inside PlayerLoadControl, together with the player and the
        // policy manager.
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(
                Uri.parse(sourceUri + ":" + trackInfo.getTrackId()),
                dataSource,
                new PlayerLoadControl(
                        mExoPlayer,
                        new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE)),
                        mLoadPolicyManager),
                BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE,
                new OggExtractor());


        MediaCodecSelector mediaCodecSelector = AndroidMediaCodecSelector.get();
        AudioCapabilities audioCapabilities =  AudioCapabilities.getCapabilities(mContext);

        // Passed in order: no DRM session manager, play clear samples without keys, mHandler for
        // events, no event listener, the device's audio capabilities, and the music stream.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(
                sampleSource, mediaCodecSelector, null, true,
                mHandler, null, audioCapabilities, AudioManager.STREAM_MUSIC);

        TrackRenderer[] renderers = new TrackRenderer[RENDERER_COUNT];
        renderers[AUDIO_INDEX] = audioRenderer;

        // The callback is optional; with null, the renderers are built and then dropped.
        if (rendererCreatedCallback != null) {
            rendererCreatedCallback.onTrackRenderersPrepared(renderers);
        }
    }

    @Override
    public void release() {
        //no-op
    }

    @Override
    public void setSampleSourceCallback(SampleSourceCallback callback) {
        //no-op
    }

    @Override
    public void play() {
        Log.d(TAG, "play");
        mExoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause");
        mExoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {

    }

    /**
     * A seek that arrives during preparation is ignored, because prepare already took its start
     * position from the track info.
     */
    @Override
    public void seekTo(long timeMillis, boolean duringPrepare) {
        if (duringPrepare) {
            Log.d(TAG, String.format("Ignoring extraneous seekTo(%d) during player preparation", timeMillis));
            return;
        }
        Log.i(TAG, "seekTo: " + timeMillis);
        // The long is narrowed to int, so only values up to Integer.MAX_VALUE pass through
        // unchanged. A SpotifyException is logged and swallowed, so the caller gets no signal.
        // Neither mSeekDelta nor the position state changes here.
        try {
            mSpotifyCommander.seek((int)timeMillis);
        } catch (SpotifyException e) {
            Log.wtf(TAG, e.getMessage(), e);
        }
    }

    @Override
    public long getCurrentPosition() {
        /*
        Position State    Player playback state    ExoPlayer position    Action
        POSITION_STATE_INIT    IDLE (after an explicit seek)    currentPosition is before the seek position    Return the seek position in MCAT units
        POSITION_STATE_WAIT_FOR_READY    BUFFERING    currentPosition is before the seek position    Return the seek position in MCAT units
        POSITION_STATE_READY    READY    currentPosition is after the seek position    Return [seek position + (ExoPlayer current position)]
        POSITION_STATE_ENDED    ENDED    currentPosition is 0    Return Position.MAX in MCAT units*/
        long exoPlayerPosition = mExoPlayer.getCurrentPosition();
        // Stays 0 only if the state holds a value outside the four constants.
        long position = 0;
        switch (mPlayerPositionState) {
            case POSITION_STATE_ENDED:
                //We return the max value of the int, as these value represent ms.
                position = Integer.MAX_VALUE;
                break;
            case POSITION_STATE_READY:
                // With a start position of 30000 and an ExoPlayer position of 1500, this gives
                // 31500.
                position = exoPlayerPosition + mSeekDelta;
                break;
            case POSITION_STATE_WAIT_FOR_READY:
            case POSITION_STATE_INIT:
                // Until playback is READY, ExoPlayer's own position is ignored and the start
                // position is reported unchanged.
                position = mSeekDelta;
                break;
        }
        return position;
    }

    /**
     * Returns the extrapolated buffered position.
     * bufferedPosition = ExoPlayer Buffered Position + ( MCAT Current Position - ExoPlayer Current Position)
     *
     * @return the extrapolated buffered position
     */
    @Override
    public long getBufferedPosition() {

        long exoPlayerBufferedPosition = mExoPlayer.getBufferedPosition();
        long exoPlayerCurrentPosition = mExoPlayer.getCurrentPosition();
        // How far ExoPlayer has buffered beyond its playhead. With 8000 buffered and a position of
        // 3000, the delta is 5000; in READY with a start of 30000, the result is 33000 + 5000 =
        // 38000.
        long extrapolatedBufferedDelta = exoPlayerBufferedPosition - exoPlayerCurrentPosition;
        long bufferedPosition = getCurrentPosition() + extrapolatedBufferedDelta;

        return bufferedPosition;
    }


    @Override
    public boolean isSeekable() {
        // Always true, because seeking is delegated to the commander.
        return true;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.i(TAG, "onPlayerStateChange: playWhenReady = " + playWhenReady
                + " playbackState = " + getPlayerStateString(playbackState)
                + " PlayerPositionState = " + getPlayerPositionStateString(mPlayerPositionState));
        // Track the position state from the ExoPlayer playback states.
        switch (mPlayerPositionState) {
            // INIT moves on only when PREPARING is seen. If ExoPlayer reports another state first,
            // the state stays INIT and the start position keeps being reported.
            case POSITION_STATE_INIT:
                // For the first time we need to make sure we are already preparing
                if (playbackState == ExoPlayer.STATE_PREPARING) {
                    enterPlayerPositionState(POSITION_STATE_WAIT_FOR_READY);
                }
                break;
            case POSITION_STATE_WAIT_FOR_READY:
                // READY while paused does not count. The state stays WAIT_FOR_READY, and positions
                // stay at the start position until play is requested.
                if (playbackState == ExoPlayer.STATE_READY && playWhenReady) {
                    enterPlayerPositionState(POSITION_STATE_READY);
                }
                break;
            case POSITION_STATE_READY:
                // Once READY, later buffering does not move the state back; only ENDED leaves it.
                if (playbackState == ExoPlayer.STATE_ENDED) {
                    enterPlayerPositionState(POSITION_STATE_ENDED);
                }
                break;
            case POSITION_STATE_ENDED:
                // Go back to the initial state once the player is idle again.
                if (playbackState == ExoPlayer.STATE_IDLE) {
                    enterPlayerPositionState(POSITION_STATE_INIT);
                }
                break;
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    /**
     * The single place callbacks change the state, and each change is logged.
     */
    private void enterPlayerPositionState(int positionState) {
        Log.i(TAG, "Enter Player Position State : " + getPlayerPositionStateString(positionState));
        mPlayerPositionState = positionState;
    }

    /**
     * Used only for log text; values outside the constants show as UNKNOWN.
     */
    private String getPlayerPositionStateString(int playerPositionState) {
        switch (playerPositionState) {
            case POSITION_STATE_INIT:
                return "POSITION_STATE_INIT";
            case POSITION_STATE_READY:
                return "POSITION_STATE_READY";
            case POSITION_STATE_WAIT_FOR_READY:
                return "POSITION_STATE_WAIT_FOR_READY";
            case POSITION_STATE_ENDED:
                return "POSITION_STATE_ENDED";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Maps ExoPlayer playback states to log text only.
     */
    private String getPlayerStateString(int playerState) {
        switch (playerState) {
            case ExoPlayer.STATE_BUFFERING:
                return "BUFFERING";
            case ExoPlayer.STATE_ENDED:
                return "STATE_ENDED";
            case ExoPlayer.STATE_IDLE:
                return "IDLE";
            case ExoPlayer.STATE_PREPARING:
                return "PREPARING";
            case ExoPlayer.STATE_READY:
                return "READY";
            default:
                return "UNKNOWN";
        }
    }

}
