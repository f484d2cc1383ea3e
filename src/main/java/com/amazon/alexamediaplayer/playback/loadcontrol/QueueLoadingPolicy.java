package com.amazon.alexamediaplayer.playback.loadcontrol;

import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.LogWritable;
import com.google.android.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * [QueueLoadingPolicy]
 * Models a Queue and keeps track of the ExoPlayers currently registered
 */
public class QueueLoadingPolicy implements LoadPolicy {
    private static String TAG = AMPLogger.tagForClass(QueueLoadingPolicy.class);
    private final LogWritable mLogger = AMPLogger.loggerForClass(QueueLoadingPolicy.class)
            .withFilter(LoadPolicyManager.VERBOSE_LOGFILTER);
    /**
     * Order is registration order; a player earlier in the list has loading priority over later
     * ones.
     */
    private final List<PlayerRegistry> mPlayerQueue;

    public QueueLoadingPolicy() {
        mPlayerQueue = new ArrayList<PlayerRegistry>();
    }
    @Override
    public void register(ExoPlayer exoPlayer) {
        PlayerRegistry playerRegistry = getPlayerRegistry(exoPlayer);

        // We shouldn't ever be queueing the player twice; repeated registrations are skipped.
        if (playerRegistry != null) {
            Log.i(TAG, "register called for already registered exoPlayer, skipping");
            return;
        }

        Log.i(TAG, String.format("Registering player [%s]", exoPlayer));
        mPlayerQueue.add(new PlayerRegistry(exoPlayer));
    }

    @Override
    public void unregister(ExoPlayer player) {
        final Iterator<PlayerRegistry> itr = mPlayerQueue.iterator();
        PlayerRegistry playerRegistry;
        while (itr.hasNext()) {
            playerRegistry = itr.next();
            // Stops at the first match; duplicates cannot exist because register skips them.
            if (playerRegistry != null && playerRegistry.getPlayer() == player) {
                itr.remove();
                Log.i(TAG, String.format("Unregistered player [%s]", player));
                return;
            }
        }
        Log.i(TAG, "unregister called for non-registered player");
    }

    @Override
    public void setCurrentlyLoading(ExoPlayer player, boolean isLoading) {
        final PlayerRegistry playerRegistry = getPlayerRegistry(player);
        if (playerRegistry != null) {
            playerRegistry.mIsLoading = isLoading;
        } else {
            Log.w(TAG, "setCurrentlyLoading called for unregistered player");
        }
    }

    /**
     * A player may load only if no player registered before it is currently loading; unregistered
     * players are always refused.
     */
    @Override
    public boolean update(ExoPlayer player, long playbackPositionUs, long nextLoadPositionUs, boolean loading) {
        final PlayerRegistry playerRegistry = getPlayerRegistry(player);
        if (playerRegistry == null) {
            Log.w(TAG, String.format("Update called for unregistered ExoPlayer: [%s]", player));
            return false;
        }

        // For each player in the list, we find out if we have yet to reach our player in the queue
        for (final PlayerRegistry registry : mPlayerQueue) {
            // This uses equals while lookups elsewhere use identity; both reach the same entry for
            // a plain ExoPlayer.
            if (registry.getPlayer().equals(player)) {
                // If we haven't encountered any loading players before evaluating our current player
                // we pass the test.
                mLogger.d("Player [%s] passed evaluation", player);
                return true;
            }

            // If we encountered a loading player before getting to our current player then
            // we block it from loading (pre-emptively)
            if (registry.getLoading()) {
                mLogger.d("Player [%s] failed evaluation, found loading player [%s] earlier in queue",
                    player, registry.getPlayer());
                return false;
            }
        }

        // Reached only if the player is absent from the queue, which the lookup above already
        // ruled out.
        return false;
    }

    // Helper function to get a player's registration
    PlayerRegistry getPlayerRegistry(ExoPlayer exoPlayer) {
        for (final PlayerRegistry player : mPlayerQueue) {
            if (player.getPlayer() == exoPlayer) {
                return player;
            }
        }
        return null;
    }

    // Returns the current player queue.
    List<PlayerRegistry> getPlayerStateQueue() {
        // The live list is returned, not a copy, so callers see and can change the queue.
        return mPlayerQueue;
    }

    /**
     * [PlayerRegistry]
     * Holds metadata fields for an ExoPlayer
     */
    static class PlayerRegistry {
        private final ExoPlayer mPlayer;
        private boolean mIsLoading;

        public PlayerRegistry(ExoPlayer player) {
            mPlayer = player;
            mIsLoading = false;
        }

        public ExoPlayer getPlayer() {
            return mPlayer;
        }

        public boolean getLoading() {
            return mIsLoading;
        }
    }
}
