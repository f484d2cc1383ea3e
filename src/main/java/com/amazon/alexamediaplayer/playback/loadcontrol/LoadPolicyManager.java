package com.amazon.alexamediaplayer.playback.loadcontrol;

import com.amazon.alexamediaplayer.Properties;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.util.SystemPropertyLogFilter;
import com.google.android.exoplayer.ExoPlayer;

import java.util.Arrays;
import java.util.List;

/**
 * The load policies shared by all players of one play queue: players load one after another in
 * queue order, and a stopped player buffers only a limited time ahead. A player may load only
 * when every policy allows it.
 */
public class LoadPolicyManager implements LoadPolicy {
    /**
     * Verbose load control logs are written only when their system property is set.
     */
    static final SystemPropertyLogFilter VERBOSE_LOGFILTER =
            new SystemPropertyLogFilter(Properties.VERBOSE_LOADCONTROL_LOGGING_ENABLED);

    private final List<LoadPolicy> mPolicies;

    public LoadPolicyManager(StateManager stateManager) {
        // The list has a fixed size, and its order is the order in which the policies are asked.
        mPolicies = Arrays.<LoadPolicy>asList(
                new QueueLoadingPolicy(),
                new LimitPausedLoadingPolicy(stateManager));
    }

    @Override
    public synchronized void register(ExoPlayer exoPlayer) {
        for (LoadPolicy policy : mPolicies) {
            policy.register(exoPlayer);
        }
    }

    @Override
    public synchronized void unregister(ExoPlayer exoPlayer) {
        for (LoadPolicy policy : mPolicies) {
            policy.unregister(exoPlayer);
        }
    }

    @Override
    public synchronized void setCurrentlyLoading(ExoPlayer exoPlayer, boolean isLoading) {
        for (LoadPolicy policy : mPolicies) {
            policy.setCurrentlyLoading(exoPlayer, isLoading);
        }
    }

    /**
     * Every policy is asked, so each sees every update.
     */
    @Override
    public synchronized boolean update(ExoPlayer exoPlayer, long playbackPositionUs,
                                       long nextLoadPositionUs, boolean loading) {
        boolean allowed = true;
        for (LoadPolicy policy : mPolicies) {
            // Using && here would stop asking the remaining policies once one refuses, so they
            // would miss the update.
            allowed &= policy.update(exoPlayer, playbackPositionUs, nextLoadPositionUs, loading);
        }
        return allowed;
    }
}
