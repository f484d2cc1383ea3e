package com.amazon.alexamediaplayer.playback.loadcontrol;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.LogWritable;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

/**
 * LoadControl that wraps a buffer-based LoadControl and also consults the LoadPolicyManager,
 * allowing loading only when both agree.
 */
public class PlayerLoadControl implements LoadControl {
    private final LogWritable mLogger = AMPLogger.loggerForClass(PlayerLoadControl.class)
            .withFilter(LoadPolicyManager.VERBOSE_LOGFILTER);
    private final ExoPlayer mExoPlayer;
    private final LoadControl mBufferLoadControl;
    /**
     * Per-loader flag of whether that loader was last allowed to load while buffering; the player
     * counts as loading if any flag is true.
     */
    private final Map<Object, Boolean> mLoaders;
    private final LoadPolicyManager mLoadPolicyManager;

    public PlayerLoadControl(ExoPlayer exoPlayer, LoadControl bufferLoadControl, LoadPolicyManager loadPolicyManager) {
        mExoPlayer = exoPlayer;
        mBufferLoadControl = bufferLoadControl;
        mLoadPolicyManager = loadPolicyManager;
        mLoaders = new HashMap<Object, Boolean>();
    }

    @Override
    public void register(Object register, int streamCount) {
        // Registration order is inner control, then policy manager, then local map; the policy
        // manager may receive the same player once per loader.
        mBufferLoadControl.register(register, streamCount);
        mLoadPolicyManager.register(mExoPlayer);
        mLoaders.put(register, false);
    }

    @Override
    public void unregister(Object unregister) {
        // The player is unregistered from the policies only when its last loader leaves, since all
        // loaders share one ExoPlayer.
        mLoaders.remove(unregister);
        if(mLoaders.isEmpty()) {
            mLoadPolicyManager.unregister(mExoPlayer);
        }
        mBufferLoadControl.unregister(unregister);
    }

    @Override
    public Allocator getAllocator() {
        return mBufferLoadControl.getAllocator();
    }

    @Override
    public void trimAllocator() {
        mBufferLoadControl.trimAllocator();
    }

    /**
     * Returns whether this [ExoPlayer] should continue buffering based on the load policies
     * and buffer duration limits
     * @param loader the registered loader invoking the update
     * @param playbackPositionUs the current playback position
     * @param nextLoadPositionUs the next load position
     * @param isBuffering whether the loader is currently loading
     * @return true if both the buffer load control and the load policies allow loading
     */
    @Override
    public boolean update(Object loader, long playbackPositionUs, long nextLoadPositionUs, boolean isBuffering) {
        // Update from an unknown loader is an error rather than a silent pass, so every loader
        // must register first.
        Preconditions.checkNotNull(loader);

        if (mLoaders.containsKey(loader)) {
            mLogger.d("Loader [%s] invoked update, playbackPositionUs[%d], nextLoadPositionUs[%d], loading [%b]", loader, playbackPositionUs, nextLoadPositionUs, isBuffering);
        } else {
            throw new IllegalArgumentException(String.format(
                "Unregistered loader attempted to invoke update for player: [%s]", mExoPlayer));
        }

        // Both are always evaluated, so neither is skipped by short-circuiting and each sees every
        // update.
        boolean bufferLoadControlUpdate = mBufferLoadControl.update(loader, playbackPositionUs, nextLoadPositionUs, isBuffering);
        boolean policyLoadControlUpdate = mLoadPolicyManager.update(mExoPlayer, playbackPositionUs, nextLoadPositionUs, isBuffering);

        mLogger.d("loader invoking update [%s]: allowed by bufferLoadControl [%b], allowed by LoadPolicyManager [%b]", loader, bufferLoadControlUpdate, policyLoadControlUpdate);

        // We will be blocked from downloading if EITHER policy returns false.
        boolean result = (bufferLoadControlUpdate && policyLoadControlUpdate);

        // Update our state about loader status for future loading calculations.
        mLoaders.put(loader, (isBuffering && result));

        // Update LoadPolicy about current buffering state in case the status of the loader
        // changed, and must be updated before returning a result.
        mLoadPolicyManager.setCurrentlyLoading(mExoPlayer, playerCurrentlyLoading());
        // setCurrentlyLoading runs before returning so queue policies of other players see this
        // player's new loading status on their next update.
        return result;
    }

    // Returns true if any of the loaders associated with this load control were currently buffering.
    private boolean playerCurrentlyLoading() {
        // An empty map yields false.
        for(final Boolean loading : mLoaders.values()) {
            if (loading) {
                return true;
            }
        }
        return false;
    }
}
