/*
 * A table-driven state machine in which each State maps to at most one StateHandler. process runs
 * the handler for the current state with a shared StateContext and moves to whatever state that
 * handler returns; a state with no handler stays put. StateContext carries the per-event inputs
 * (view, drag delta, whether the swipe finished, whether the leave-behind should be dismissed),
 * and its reset returns them to null, zero and false. Transition history is kept and logged only
 * when DEBUG is on, and reset returns the machine to the state given at construction.
 */
package amazon.fluid.widget;

import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * State machine driving the leave behind swipe behavior
 */
class SwipeLeaveBehindStateMachine {
    private static final boolean DEBUG = Boolean.FALSE;
    private static final String LOG_TAG = SwipeLeaveBehindStateMachine.class.getName();

    public enum State {
        HIDDEN,
        OPENING,
        CLOSING,
        FULLY_VISIBLE,
        FULLY_VISIBLE_BUT_SHOULD_BE_DISMISSED,
        PROGRAMMATIC_CLOSE
    }

    public static class StateContext {
        private View mView;
        private float mDeltaX;
        private boolean mSwipeFinished;
        private boolean mDismissLeaveBehind;

        /**
         * Calling reset here makes a new context start with a null view, zero delta and both flags
         * false.
         */
        public StateContext() {
            reset();
        }

        public void setView(View view) {
            mView = view;
        }

        public void setDeltaX(float deltaX) {
            mDeltaX = deltaX;
        }

        public void setSwipeFinished(boolean swipeFinished) {
            mSwipeFinished = swipeFinished;
        }

        public void setDismissLeaveBehind(boolean dismissLeaveBehind) {
            this.mDismissLeaveBehind = dismissLeaveBehind;
        }

        public float getDeltaX() {
            return mDeltaX;
        }

        public boolean isSwipeFinished() {
            return mSwipeFinished;
        }

        public boolean shouldDismissLeaveBehind() {
            return mDismissLeaveBehind;
        }

        public void reset() {
            mView = null;
            mDeltaX = 0.0f;
            mSwipeFinished = false;
            mDismissLeaveBehind = false;
        }
    }

    public interface StateHandler {
        State process(StateContext ctx);
    }

    private final State mInitialState;
    /**
     * Registering a second handler for the same state replaces the first, since HashMap.put
     * overwrites.
     */
    private final Map<State, StateHandler> mStateHandlers = new HashMap<>();
    private State mState;

    /**
     * Filled only under DEBUG, and it holds each state that was left, not the one entered.
     */
    private final List<State> mStateAuditHistory = new LinkedList<>();

    public SwipeLeaveBehindStateMachine(State initialState) {
        mInitialState = initialState;
        mState = initialState;
    }

    public void addStateHandler(State state, StateHandler handler) {
        mStateHandlers.put(state, handler);
    }

    public void process(StateContext ctx) {
        StateHandler handler = mStateHandlers.get(mState);
        if (handler != null) {
            // The returned state is taken as-is; returning the current state keeps the machine
            // where it is and adds no history entry.
            State newState = handler.process(ctx);
            setState(newState);
        }
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        if (DEBUG && mState != state) {
            mStateAuditHistory.add(mState);
            Log.d(LOG_TAG, "State transition from " + mState + " to " + state);
        }
        mState = state;
        if (DEBUG) {
            dumpStateHistory();
        }
    }

    public void dumpStateHistory() {
        if (DEBUG) {
            Log.d(LOG_TAG, "Current state: " + mState + ", state history: " + mStateAuditHistory);
        }
    }

    public void reset() {
        if (DEBUG) {
            Log.d(LOG_TAG, "Resetting state to initial state: " + mInitialState);
            // History is cleared only in debug mode, matching that it is only appended to there.
            mStateAuditHistory.clear();
        }
        setState(mInitialState);
    }
}
