package com.amazon.alexamediaplayer.playback;

import android.media.AudioAttributes;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.exceptions.TrackInfoException;
import com.amazon.alexamediaplayer.playback.adaptive.WHAPlaybackAttributesMap;
import com.amazon.alexamediaplayer.playback.errorcaching.AttachedListenerCache;
import com.amazon.alexamediaplayer.playback.errorcaching.ErrorCache;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioPlaybackDelegate;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.BandwidthMeterProvider;
import com.amazon.alexamediaplayer.util.BuildModelUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.amazonrenderermessages.SyncParams;
import com.google.android.exoplayer.ext.exo2adapter.ExtensionAdapterAudioTrackRenderer;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A part of the media pipeline to facilitate the use of the Google ExoPlayer library.
 * Each instance of InternalPlayer maps directly to at most a single instance of
 * {@link com.google.android.exoplayer.ExoPlayer} and any number of instances for
 * {@link com.google.android.exoplayer.SampleSource}.
 *
 * InternalPlayer is a simple means of acting as an intermediary between
 * ExoPlayer and SampleSource. An instance of InternalPlayer is considered to be in
 * the 'prepared' state once the media sources necessary to render its TrackInfo have
 * all been successfully prepared for playback.
 *
 * Instances of InternalPlayer should be acquired using the {@see InternalPlayerFactory#create}
 * method. A given InternalPlayer instance is only bound to the lifetime of the given TrackInfo
 * that it was created with.
 *
 * To change the TrackInfo of the active InternalPlayer the existing InternalPlayer must be released
 * and a new InternalPlayer must be created.
 */
public class InternalPlayer extends ProxyingExoPlayer {
    /**
     * Renderer message ids. 1 is the volume message that ExoPlayer audio renderers already
     * understand; 101 and 102 are separate ids used for sync parameters and audio attributes.
     */
    static final int TRACK_RENDERER_VOLUME_MESSAGE = 1;  // It needs to be 1 by Exoplayer convention.
    static final int TRACK_RENDERER_SYNC_MESSAGE = 101;
    static final int TRACK_RENDERER_SET_ATTRIBUTES = 102;

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(InternalPlayer.class);
    private TrackRenderer[] mRenderers;
    private float mVolumeLevel = 1.0f;
    private final List<ErrorCache> mErrorCaches = new LinkedList<>();
    private List<AttachedListener> mAttachedListeners = new ArrayList<AttachedListener>();
    private final Handler mMainHandler;

    /**
     * The currently encountered logical track info for which this player holds valid playback state.
     * The streams generated from this track info may have changed, so these values may not reflect
     * the exact stream set in exo's cache yet.
     */
    TrackInfo mCurrentTrack;

    /**
     * The dispatcher of the internal player will handle interaction with the playback source
     * and handling any associated logic.
     */
    private final InternalPlayerDispatcher mDispatcher;
    private final WholeHomeAudioPlaybackDelegate mWhaDelegate;
    private InternalPlayerDispatcher.SampleSourceCallback mSampleSourceCallback;
    private SurfaceProvider mSurfaceProvider;
    private AudioAttributes mDefaultAudioAttributes;
    AudioAttributes mHdmiAudioAttributes;

    /**
     * Convenience callback that allows another component to be notified when an internal
     * player completes the preparation of its {@see TrackInfo}.
     */
    public interface PrepareCallback extends ErrorCache {
        void onPrepareSuccess(TrackInfo info);
        void onPrepareError(TrackInfo info, Exception e);
    }

    public InternalPlayer(Handler mainHandler, DispatcherExoPlayer dispatcherExoPlayer, WholeHomeAudioPlaybackDelegate whaDelegate, InternalPlayerDispatcher.SampleSourceCallback sampleSourceCallback, AudioAttributes audioAttributes, InternalPlayerDispatcher dispatcher) {
        super(dispatcherExoPlayer.getProxiedExoPlayer());
        Preconditions.checkNotNull(dispatcher);
        mMainHandler = mainHandler;
        mWhaDelegate = whaDelegate;
        mSampleSourceCallback = sampleSourceCallback;
        mErrorCaches.add(sampleSourceCallback);
        mDispatcher = dispatcher;
        mSurfaceProvider = new SurfaceProvider(new SurfaceProvider.SurfaceAvailabilityNotifier() {
            @Override
            public void onSurfaceAvailabilityChanged(Surface surface) {
                InternalPlayer.this.postSurfaceUpdate(surface);
            }
        });
        mDefaultAudioAttributes = audioAttributes;
        mHdmiAudioAttributes = createHdmiAudioAttributes();
    }

    /**
     * Returns HDMI attributes only when the default attributes exist and carry flag 0x10000000. It
     * otherwise returns null, and trackRenderersPrepared then keeps the defaults. For example,
     * default flags 0x10000001 become (0x10000001 & 0xefffffff) | 0x1000000 = 0x1000001.
     */
    private AudioAttributes createHdmiAudioAttributes() {
        if (mDefaultAudioAttributes != null &&
                (mDefaultAudioAttributes.getFlags() &
                 0x10000000) != 0) {
            // Create new AudioAttributes from mDefaultAudioAttributes.
            // With the following customizations:
            //    1. Set flag 0x1000000
            //    2. Drop flag 0x10000000
            int hdmiFlags = 
                (mDefaultAudioAttributes.getFlags() & 
                 0xefffffff) | 
                0x1000000;
            // Only content type, flags and usage are carried over. Any other property of the
            // default attributes is not copied.
            return new AudioAttributes.Builder()
                .setContentType(mDefaultAudioAttributes.getContentType())
                .setFlags(hdmiFlags)
                .setUsage(mDefaultAudioAttributes.getUsage())
                .build();
        }
        return null;
    }

    /**
     * Renderers must come from the dispatcher through prepare(TrackInfo, ...), so direct renderer
     * preparation is rejected.
     */
    @Override
    public void prepare(TrackRenderer... renderers) {
        throw new UnsupportedOperationException("This method is not supported, call prepare with TrackInfo instead");
    }

    /**
     * The level is stored before the renderer check, so a volume set before preparation is still
     * applied. trackRenderersPrepared replays mVolumeLevel once renderers exist.
     */
    public void setVolume(float volume) {
        // Hold the value for later use
        mVolumeLevel = volume;
        if (mRenderers == null || mRenderers.length == 0) {
            LOGGER.w("setVolume: Attempted to set volume with no track renderers!");
            return;
        }

        // Only the two audio renderer types get the message. Video and text renderers are skipped.
        for (TrackRenderer renderer : mRenderers) {
            if (renderer instanceof MediaCodecAudioTrackRenderer ||
                    renderer instanceof ExtensionAdapterAudioTrackRenderer) {
                sendMessage(renderer, TRACK_RENDERER_VOLUME_MESSAGE, mVolumeLevel);
            }
        }
    }

    /**
     * This is not stored. Calling it before renderers exist drops the attributes, and only
     * trackRenderersPrepared applies them later.
     */
    void setAudioAttributes(AudioAttributes audioAttributes) {
        if (mRenderers == null || mRenderers.length == 0) {
            LOGGER.w("setAudioAttributes: Attempted to set attributes with no track renderers!");
            return;
        }

        for (TrackRenderer renderer : mRenderers) {
            if (renderer instanceof MediaCodecAudioTrackRenderer ||
                    renderer instanceof ExtensionAdapterAudioTrackRenderer) {
                sendMessage(renderer, TRACK_RENDERER_SET_ATTRIBUTES, audioAttributes);
            }
        }
    }

    float getVolume() {
        return mVolumeLevel;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(positionMs, false);
    }

    public void seekTo(long positionMs, boolean exact) {
        mDispatcher.seekTo(positionMs, exact);
    }

    public boolean isSeekable() {
        return mDispatcher.isSeekable();
    }

    @Override
    public long getCurrentPosition() {
        long currentPositionExo = mDispatcher.getCurrentPosition();
        // A negative position is logged but still returned unchanged to the caller.
        if (currentPositionExo < 0) {
            LOGGER.w("Received negative current position from exo");
        }
        return currentPositionExo;
    }

    @Override
    public long getBufferedPosition() {
        return mDispatcher.getBufferedPosition();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady) {
            mDispatcher.play();
        } else {
            mDispatcher.pause();
        }
    }

    /**
     * Attach an {@link com.google.android.exoplayer.ExoPlayer.Listener} to this
     * {@link com.google.android.exoplayer.ExoPlayer}.
     *
     * @param listener the listener to attach
     */
    public void addListener(AttachedListener listener) {
      // The listener is added only if attachPlayer accepts this player. A refused listener is
      // neither tracked nor registered with ExoPlayer.
      if (listener.attachPlayer(this)) {
        mAttachedListeners.add(listener);
        super.addListener(listener);
      }
    }

    /**
     * Detach all attached listeners from this
     * {@link com.google.android.exoplayer.ExoPlayer}.
     */
    private void detachAllListeners() {
      // Each listener is detached and unregistered before the list is cleared, so none keeps a
      // reference to this player.
      for (AttachedListener listener : mAttachedListeners) {
        listener.detachPlayer();
        super.removeListener(listener);
      }
      mAttachedListeners.clear();
    }

    /**
     * Provides an "anchor point" used for synchronization of Whole Home Audio playback
     * to the audio track renderers.
     */
    public void updateSynchronizedPlaybackTimeMapping() {
        // A null or non-WHA current track returns here before any renderer work is done.
        if (!WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(mCurrentTrack)) {
            // We only set time mapping for Whole Home Audio at this point.
            return;
        }

        SynchronizedTimeMapping syncTimeMapping = mCurrentTrack.getSynchronizedPlaybackTimeMapping();
        // A missing mapping is replaced with UNFULFILLED and written back to the track. Renderers
        // still receive a sync message built from that placeholder.
        if (syncTimeMapping == null) {
            LOGGER.v("updateSynchronizedPlaybackTimeMapping: No time mapping set yet. " +
                    "Setting to UNFULFILLED");
            syncTimeMapping = SynchronizedTimeMapping.UNFULFILLED;
            // Ensures subsequent invocations don't perform unnecessary work
            mCurrentTrack.setSynchronizedPlaybackTimeMapping(syncTimeMapping);
        }

        // The track's mapping is updated before this check, so even with no renderers later calls
        // will find UNFULFILLED already set.
        if (mRenderers == null || mRenderers.length == 0) {
            LOGGER.d("updateSynchronizedPlaybackTimeMapping: Attempted to synchronize " +
                    "playback, but there are no track renderers.");
            return;
        }

        // Synchronize time on renderers
        SyncParams params = new SyncParams(mCurrentTrack.getClusterInfo().getPlayerVersion(), syncTimeMapping.getPlaybackPosition(),
                syncTimeMapping.getCommonTime());
        LOGGER.v("updateSynchronizedPlaybackTimeMapping: Searching for a renderer to update synchronization data on");
        for (TrackRenderer renderer : mRenderers) {
            if (renderer instanceof MediaCodecAudioTrackRenderer ||
                    renderer instanceof ExtensionAdapterAudioTrackRenderer) {
                LOGGER.d("Synchronizing position on renderer [%s] pos = [%d]; playAt = [%d]",
                        renderer.toString(),
                        params.getPositionMs(),
                        params.getCommonTimeNs());
                sendMessage(renderer, TRACK_RENDERER_SYNC_MESSAGE, params);
            }
        }
    }

    /**
     * The callback is recorded as an error cache before the null check on trackInfo. A failed
     * precondition therefore still leaves the callback in mErrorCaches.
     */
    public void prepare(final TrackInfo trackInfo, final PrepareCallback prepareCallback, BandwidthMeterProvider bandwidthMeterProvider) throws MediaUnsupportedException {
        if (prepareCallback instanceof ErrorCache) {
            mErrorCaches.add(prepareCallback);
        }
        Preconditions.checkNotNull(trackInfo);
        LOGGER.i("prepare: Preparing internal player to play TrackInfo [%s]", trackInfo);
        // The current track is set before dispatching, so sync, logging and release all refer to
        // this track while preparation runs.
        mCurrentTrack = trackInfo;
        mDispatcher.setSampleSourceCallback(mSampleSourceCallback);
        mDispatcher.prepare(trackInfo, bandwidthMeterProvider, new InternalPlayerDispatcher.RenderersPreparedCallback() {
            @Override
            public void onTrackRenderersPrepared(TrackRenderer... preparedTrackRenderers) {
                // Renderers must be stored before configuration, because volume, attributes and
                // sync all read mRenderers. The parent prepare comes after that configuration, and
                // success is reported last.
                mRenderers = preparedTrackRenderers;
                // Configure the track renderers before handing them to the super class prepare().
                trackRenderersPrepared(WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(trackInfo),
                        BuildModelUtil.getInstance().isFTV());
                InternalPlayer.super.prepare(preparedTrackRenderers);
                // Provided to prepareCallback only when all above steps are complete.
                if(prepareCallback!= null) {
                    prepareCallback.onPrepareSuccess(trackInfo);
                }
            }
            @Override
            public void onPrepareError(TrackInfo trackInfo, Exception exception) {
                if (prepareCallback != null) {
                    prepareCallback.onPrepareError(trackInfo, exception);
                }
            }
        });
    }

    /**
     * Order matters here: attributes first, then the WHA sync anchor, then the stored volume. When
     * no default attributes exist, no attribute message is sent.
     */
    void trackRenderersPrepared(boolean isWha, boolean isFtv) {
        AudioAttributes attrs = null;
        if (mDefaultAudioAttributes != null) {
            attrs = mDefaultAudioAttributes;
            // HDMI attributes are used only for a WHA track on FTV when they could be built. In
            // every other case the defaults apply.
            if (isWha && isFtv && mHdmiAudioAttributes != null) {
                // Whole Home Audio on FTV uses the HDMI output attributes.
                attrs = mHdmiAudioAttributes;
                LOGGER.i("prepare: change audio attributes flags from 0x%x (AUTO_OUT) to 0x%x (HDMI_OUT)",
                        mDefaultAudioAttributes.getFlags(), attrs.getFlags());
            } else {
                LOGGER.i("prepare: set audio attributes flags to 0x%x",
                        mDefaultAudioAttributes.getFlags());
            }
            setAudioAttributes(attrs);
        }
        updateSynchronizedPlaybackTimeMapping();
        setVolume(mVolumeLevel);
    }

    InternalPlayerDispatcher getDispatcher() {
        return mDispatcher;
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Only WHA track infos replace the current track. Any other track info is logged and ignored,
     * and the current track stays as it was.
     */
    public void setLogicalTrackInfo(TrackInfo logicalTrackInfo) {
        if (WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(logicalTrackInfo)) {
            mCurrentTrack = logicalTrackInfo;
        } else {
            LOGGER.wtf("Attempting to manually set a non-WHA track info in InternalPlayer. Returning.");
        }
    }

    public TrackInfo getTrackInfo() {
        return mCurrentTrack;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        LOGGER.i("setSurfaceHolder: called on player with trackInfo [%s]", mCurrentTrack);
        // mSurfaceProvider can be replaced or set to null via setSurfaceProvider, hence the guard.
        if (mSurfaceProvider != null) {
            mSurfaceProvider.setSurfaceHolder(surfaceHolder);
        }
    }

    /**
     * This is invoked by the SurfaceProvider notifier created in the constructor whenever surface
     * availability changes.
     */
    private void postSurfaceUpdate(Surface surface) {
        LOGGER.i("postSurfaceUpdate: update to dispatcher [%s] for player with TrackInfo [%s]", mDispatcher, mCurrentTrack);
        mDispatcher.onSurfaceUpdated(surface);
    }

    void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        mSurfaceProvider = surfaceProvider;
    }

    /**
     * Attach ErrorCache and PlayerListener to this player that cache and propagate errors, respectively.
     * Since both ErrorCache and PlayerListener should be coupled together, we provide a method to add both of them in
     * a single method call.
     *
     * @param errorCache : Errorcache to handle errors and buffer them.
     */
    public void attachPlayerErrorCache(AttachedListenerCache errorCache) {
        // Registering goes through addListener, which may refuse the cache. The duplicate check
        // only guards mErrorCaches, so the cache can be in the error list even if it is not
        // attached.
        addListener(errorCache);
        if (!mErrorCaches.contains(errorCache)) {
            mErrorCaches.add(errorCache);
        }
    }

    /**
     * Sets a reporter for all ErrorCache implementers that internal player can relay errors to.
     * @param errorReporter the error reporter to be set on error caches
     * @throws Exception on error
     */
    public void setErrorReporter(MainPlayer.ErrorReporter errorReporter) throws Exception {
        // Only caches added since construction or the last release are reached. After release the
        // list is empty, so this does nothing.
        for (ErrorCache errorCache : mErrorCaches) {
            errorCache.setReporter(errorReporter);
        }
    }

    @Override
    public void release() {
        LOGGER.d("release: player for TrackInfo [%s]", mCurrentTrack);
        // Caches are cleared first, so later setErrorReporter calls reach none of them. The
        // surface is unset before the dispatcher is released.
        mErrorCaches.clear();
        detachAllListeners();
        // Unsetting the surface prevents the dispatcher from ever receiving a
        // surface update event post release.
        setSurfaceHolder(null);
        mDispatcher.release();
        // The playback attribute mapping is removed using the current track, which may be null if
        // prepare was never called.
        WHAPlaybackAttributesMap.removeMapping(mCurrentTrack);
        super.release();
    }

    List<ErrorCache> getErrorCaches() {
        return mErrorCaches;
    }

    static public class MediaUnsupportedException extends TrackInfoException {
        public MediaUnsupportedException(String detailMessage, TrackInfo trackInfo) {
            super(detailMessage, trackInfo);
        }
    }
}
