package com.amazon.alexamediaplayer.playback.loadcontrol;

import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.PlayerStateChangeListener;
import com.amazon.alexamediaplayer.Properties;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.LogWritable;
import com.google.android.exoplayer.ExoPlayer;

import java.util.concurrent.TimeUnit;

/**
 * Loading gate that stops a stopped, non-playing player from buffering further ahead than
 * PAUSED_BUFFER_LIMIT_MICROS; it tracks state by registering itself with the StateManager.
 */
public class LimitPausedLoadingPolicy implements PlayerStateChangeListener, LoadPolicy {
    private final LogWritable mLogger = AMPLogger.loggerForClass(LimitPausedLoadingPolicy.class)
            .withFilter(LoadPolicyManager.VERBOSE_LOGFILTER);
    /**
     * Maximum amount of data, in microseconds, a stopped player may have buffered ahead
     * (30 seconds unless overridden by property)
     */
    public static final long PAUSED_BUFFER_LIMIT_MICROS = TimeUnit.SECONDS.toMicros(Properties.getProperty(
        "persist.amp.prebuffer.paused", 30));

    private PlayerState mCurrentPlayerState;

    public LimitPausedLoadingPolicy(StateManager stateManager) {
        stateManager.addPlayerStateChangeListener(this);
        // Seed with the current state so update() has a value before the first state-change
        // callback arrives.
        mCurrentPlayerState = stateManager.getPlayerState();
    }

    /**
     * Determines whether a player should try to buffer more data based whether or not the player
     * is currently paused, if the the player has > [PAUSED_BUFFER_LIMIT_MICROS] buffered,
     * we do not allow the player to continue buffering until it is unpaused
     * @param loadingExoPlayer - The [ExoPlayer] currently loading data
     * @param playbackPositionUs - The [ExoPlayer]'s current playback position
     * @param nextLoadPositionUs - The [ExoPlayer]'s current load position, or -1 if the data is fully buffered and the player has finished/failed
     * @param loading - Whether the player is currently loading
     * @return true if the [ExoPlayer] should try to continue loading, otherwise false
     */
    @Override
    public boolean update(ExoPlayer loadingExoPlayer, long playbackPositionUs, long nextLoadPositionUs, boolean loading) {

        // Only care about this load policy if the player stopped
        if (mCurrentPlayerState == PlayerState.STOPPED && !loadingExoPlayer.getPlayWhenReady() && nextLoadPositionUs >= playbackPositionUs + PAUSED_BUFFER_LIMIT_MICROS) {
            // All three conditions must hold to block; a playing or merely
            // paused-but-playWhenReady player keeps loading. With the default 30 s, position
            // 10,000,000 us blocks once the load position reaches 40,000,000 us.
            mLogger.d("Player [%s] failed evaluation, PlayerState STOPPED and trying to load > [%d] microseconds ahead",
                loadingExoPlayer, PAUSED_BUFFER_LIMIT_MICROS);
            return false;
        }

        // A negative load position never meets the limit above, so a finished or failed player
        // always passes.
        if (nextLoadPositionUs < 0) {
            mLogger.d("Player [%s] passed evaluation, playerstate [%s], nextLoadPositionUs finished/failed/unknown",
                    loadingExoPlayer, mCurrentPlayerState);
        } else {
            mLogger.d("Player [%s] passed evaluation, playerstate [%s], [%d] microseconds buffered",
                    loadingExoPlayer, mCurrentPlayerState, nextLoadPositionUs - playbackPositionUs);
        }
        return true;
    }

    /**
     * [LimitPausedLoadingPolicy]
     * Keeps track of the player's current PlayerState
     * @param currentState PlayerState
     * @param state PlayerState
     * @param stateBag StateBag
     */
    @Override
    public void onPlayerStateChanged(PlayerState currentState, PlayerState state, StateBag stateBag) {
        // Only the first argument is stored; the second state argument is ignored.
        mCurrentPlayerState = currentState;
    }

    @Override
    public void register(ExoPlayer exoPlayer) {
        // Don't need anything here, currently
    }

    @Override
    public void setCurrentlyLoading(ExoPlayer exoPlayer, boolean isLoading) {
        //Don't need anything here, currently
    }

    @Override
    public void unregister(ExoPlayer exoPlayer) {
         //Don't need anything here, currently
    }
}
