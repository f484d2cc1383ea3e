package com.amazon.alexamediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.alexamediaplayer.avscomponent.audioplayer.RalphAudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PriorityListener;
import com.amazon.alexamediaplayer.util.PriorityListenerQueue;
import com.amazon.alexamediaplayer.util.ThreadAccessProtector;

public class StateManager {
    private static final String TAG = AMPLogger.tagForClass(StateManager.class);

    /**
     * Listeners are kept in priority order. Each listener may carry its own handler.
     */
    private final PriorityListenerQueue<PlayerStateChangeListener> mPlayerStateChangeListeners = new PriorityListenerQueue<PlayerStateChangeListener>();
    private final PriorityListenerQueue<TrackStateChangeListener> mTrackStateChangeListeners = new PriorityListenerQueue<TrackStateChangeListener>();
    private final StateBag mCurrentStateBag = new StateBag(PlayerState.IDLE, null);
    private final Writer mWriter = new Writer();

    /* package */ StateManager() {
        super();
    }

    /* package */ Writer getWriter() {
        return mWriter;
    }


    /**
     * @return a reference to the current state of the media player.
     * Note that this will be a reference to this class's internal object and will change
     * as internal state changes. As such, it should only be used to access method calls that will
     * dynamically reflect the state at that time. If a snapshot is needed, use clone
     */
    public StateBag getStateBag() {
        return mCurrentStateBag;
    }

    public TrackInfo getTrackInfo() {
        return mCurrentStateBag.getTrackInfo();
    }

    public PlayerState getPlayerState() {
        return mCurrentStateBag.getPlayerState();
    }

    public boolean addPlayerStateChangeListener(PlayerStateChangeListener listener) {
        return addPlayerStateChangeListener(listener, null);
    }

    public boolean addPlayerStateChangeListener(PlayerStateChangeListener listener, Handler handler) {
        return mPlayerStateChangeListeners.add(listener, handler);
    }

    public boolean removePlayerStateChangeListener(PlayerStateChangeListener listener) {
        return mPlayerStateChangeListeners.remove(listener);
    }

    public boolean addTrackStateChangeListener(TrackStateChangeListener listener) {
        return addTrackStateChangeListener(listener, null);
    }

    public boolean addTrackStateChangeListener(TrackStateChangeListener listener, Handler handler) {
        return mTrackStateChangeListeners.add(listener, handler);
    }

    public boolean removeTrackStateChangeListener(TrackStateChangeListener listener) {
        return mTrackStateChangeListeners.remove(listener);
    }

    /**
     * After a state update, invoke the Track state change listeners from the given default
     * handler. Listeners registered without a handler are called directly on it, the others
     * are posted to their own handler.
     */
    private void invokeTrackStateChangeListeners(final TrackState newState,
                                                 final TrackState previousState,
                                                 Handler defaultHandler) {
        Log.v(TAG, String.format("Invoking TrackStateChangeListeners for newState=%s, previousState=%s",
                newState, previousState));

        // The snapshot is taken now, on the writer thread, so listeners see the state as of this
        // change even if they run later.
        final StateBag stateBag = mCurrentStateBag.clone();
        // The writer only calls this after a non-null track info is set, so getTrackInfo is
        // assumed non-null here.
        Log.d(TAG, "Invoking track state change listener with stream id: " + stateBag.getTrackInfo().getTrackId());

        // Listeners without a handler run inline on the writing thread, in queue order. The others
        // are posted to their own handler, so their order relative to each other is not
        // guaranteed.
        defaultHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final PriorityListener<TrackStateChangeListener> listener
                        : mTrackStateChangeListeners) {
                    Handler handler = listener.getHandler();

                    if (handler == null) {
                        listener.getListener().onTrackStateChange(newState, previousState, stateBag);
                        continue;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.getListener().onTrackStateChange(newState, previousState, stateBag);
                        }
                    });
                }
            }
        });
    }

    /**
     * After a state update, invoke the Player state change listeners from the given default
     * handler. Listeners registered without a handler are called directly on it, the others
     * are posted to their own handler.
     */
    private void invokePlayerStateChangeListeners(final PlayerState newState,
                                          final PlayerState oldState,
                                          Handler defaultHandler) {
        Log.v(TAG, String.format("Invoking PlayerStateChangeListeners for newState=%s, oldState=%s",
                newState, oldState));
        final StateBag stateBag = mCurrentStateBag.clone();
        Log.d(TAG, "Invoking player state change listener with PlayerState: " + stateBag.getPlayerState());
        defaultHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final PriorityListener<PlayerStateChangeListener> listener : mPlayerStateChangeListeners) {
                    Handler handler = listener.getHandler();

                    if (handler == null) {
                        listener.getListener().onPlayerStateChanged(newState, oldState, stateBag);
                        continue;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.getListener().onPlayerStateChanged(newState, oldState, stateBag);
                        }
                    });
                }
            }
        });
    }

    /* package */ void setTrackInfo(TrackInfo trackInfo) {
        // Compares by reference: an equal but distinct TrackInfo is still stored.
        if(mCurrentStateBag.getTrackInfo() == trackInfo) {
            Log.d(TAG, "Same track info. short circuiting");
            return;
        }
        mCurrentStateBag.setTrackInfo(trackInfo);
    }

    /**
     * Package protected method to set the player state.
     */
    /* package */ void setPlayerState(PlayerState playerState) {
        mCurrentStateBag.setPlayerState(playerState);
    }


    /**
     * A writer used to write and signal state manager for updates to its state
     */
    public class Writer {
        private final String TAG = String.format("%s.%s", StateManager.TAG, Writer.class.getSimpleName());
        /**
         * Tracks what listeners were last told. This is separate from the stored state, so a
         * repeated state produces no duplicate events.
         */
        private TrackState mPreviouslyNotifiedTrackState = null;
        private PlayerState mPreviouslyNotifiedPlayerState;
        private Handler mWritingThreadHandler;
        private final ThreadAccessProtector mThreadAccessProtector = new ThreadAccessProtector();

        public Writer() {
            super();
            mPreviouslyNotifiedPlayerState = getPlayerState();
        }

        /**
         * Must be called before any write: dispatch needs the handler and the thread check needs
         * the looper.
         */
        public void prepare(Looper looper) {
            setWritingThreadHandler(new Handler(looper));
            mThreadAccessProtector.prepare(looper);
        }

        /* package */ void setWritingThreadHandler(Handler handler) {
            this.mWritingThreadHandler = handler;
        }

        public StateManager getStateManager() {
            return StateManager.this;
        }

        /**
         * Sets a TrackInfo as the new track being played. This does a short circuit if the
         * same TrackInfo is set twice
         *
         * @param trackInfo
         */
        public void setTrackInfo(final TrackInfo trackInfo) {
            verifyCallingThread();
            Log.i(TAG, "Setting TrackInfo: " + trackInfo);
            StateManager.this.setTrackInfo(trackInfo);
            // A null track sends no track event; the player state is recomputed and drops to IDLE.
            if(trackInfo != null) {
                //dispatch to track state change listeners
                notifyTrackStateChange();
            } else {
                updatePlayerStateIfNeeded();
            }
        }

        /**
         * Dispatches a new TrackState to the TrackInfo. null TrackStates are not accepted.
         * This operation updates the state of the track, and then dispatches the
         * updated state.
         *
         * @param trackState
         */
        public void setTrackState(TrackState trackState) {
            verifyCallingThread();
            if(trackState == null) {
                throw new NullPointerException("State cannot be null. Did you mean to set a null TrackInfo?");
            }

            TrackInfo trackInfo = StateManager.this.getTrackInfo();

            if (trackInfo != null) {
                Log.i(TAG, String.format("Setting TrackState [%s] on TrackInfo: [%s]",
                        trackState, trackInfo));
                // Changes the TrackInfo object in place, so a same-reference setTrackInfo would
                // not detect the change.
                StateManager.this.mCurrentStateBag.getTrackInfo().setTrackState(trackState);
                notifyTrackStateChange();
            } else {
                Log.w(TAG, "No TrackInfo to set state on.");
            }
        }

        private void notifyTrackStateChange() {
            TrackState previousTrackState = mPreviouslyNotifiedTrackState;
            // Callers reach this only with a non-null track info.
            TrackState newTrackState = StateManager.this.getTrackInfo().getTrackState();
            if (newTrackState == previousTrackState) {
                Log.v(TAG, "same state. short circuiting");
                return;
            }
            mPreviouslyNotifiedTrackState = newTrackState;
            invokeTrackStateChangeListeners(newTrackState, previousTrackState, mWritingThreadHandler);
            // Track listeners are queued before player listeners for the same change.
            updatePlayerStateIfNeeded();
        }

        private void updatePlayerStateIfNeeded() {
            PlayerState newState = determinePlayerState();
            if (setPlayerState(newState)) { //only notify if the playerState has changed
                notifyPlayerStateChanged();
            }
        }

        /**
         * Invokes Player State listeners with the previously notified and the current
         * player state.
         *
         * This assumes that the player state has already been updated
         *
         */
        private void notifyPlayerStateChanged() {
            PlayerState previousPlayerState = mPreviouslyNotifiedPlayerState;
            // Records the new state as notified before dispatching.
            PlayerState newPlayerState = mPreviouslyNotifiedPlayerState = getPlayerState();
            invokePlayerStateChangeListeners(newPlayerState, previousPlayerState, mWritingThreadHandler);
        }

        /**
         * Sets a new Player State, iff the new player state is different than the old
         * player state. This guards against possible loops of events. The return value
         * indicates if the state changed
         * @param playerState the new player state to be set
         * @return true, iff the old player state was different and the new state is set
         */
        private boolean setPlayerState(PlayerState playerState) {
            PlayerState oldState = getPlayerState();

            Log.i(TAG, String.format("Setting player state. new: [%s], old: [%s]", playerState,
                    oldState));
            if (playerState == oldState) {
                Log.d(TAG, "Same player state. short circuiting");
                return false;
            }
            StateManager.this.setPlayerState(playerState);
            return true;
        }

        /**
         * Looks at the current track to determine what the player state should be. Does not
         * dispatch any state change event even if it determines player state differs
         * from the saved state.
         */
        /*package*/  PlayerState determinePlayerState() {
            PlayerState oldState = getPlayerState();
            PlayerState newState = oldState;

            TrackInfo trackInfo = StateManager.this.getTrackInfo();
            if (trackInfo == null) { // no track info. should be in IDLE
                newState = PlayerState.IDLE;
            } else {
                TrackState trackState = trackInfo.getTrackState();
                // IDLE and FINISHED keep the current player state, for example PLAYING stays
                // PLAYING after a track finishes.
                if (trackState == TrackState.IDLE || trackState == TrackState.FINISHED) {
                    //NO-OP. keep the old state
                } else if (trackState == TrackState.PLAYING) {
                    newState = PlayerState.PLAYING;
                } else if (trackState == TrackState.STOPPED
                        || trackState == TrackState.TRANSIENT_STOPPED) {
                    newState = PlayerState.STOPPED;
                } else if(trackState == TrackState.BUFFERING) {
                    newState = PlayerState.BUFFERING;
                } else {
                    Log.wtf(TAG, String.format("Unknown track state [%s]. Not doing anything", trackState));
                }
            }
            Log.d(TAG, "Player state should be: " + newState);
            return newState;
        }

        /**
         * Writes for states at ordinals 1 to 3 are always allowed. Any other state is allowed when
         * there is no track or when being a Ralph track matches isPrerolled. Reordering the
         * TrackState constants changes which states bypass this check.
         */
        public boolean canWriteState(TrackState state, boolean isPrerolled) {
            // The states at these ordinals may always be written
            switch (state.ordinal()) {
                case 1:
                case 2:
                case 3:
                    return true;
                default:
                    break;
            }
            TrackInfo trackInfo = StateManager.this.getTrackInfo();
            boolean isRalph = trackInfo instanceof RalphAudioPlayerTrackInfo;
            // Other states need the track type to match the preroll flag
            if ((trackInfo != null) && (isRalph != isPrerolled)) {
                return false;
            }
            return true;
        }

        /* package */ void verifyCallingThread() {
            mThreadAccessProtector.verifyCallingThread();
        }
    }
}
