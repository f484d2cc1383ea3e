/*
 * Tracks a state machine's current state as a chain of transitions and tells registered callbacks
 * about each move. transitionTo builds the next transition from the last one's target, stores it,
 * then calls the callbacks in registration order, starting with the machine itself. Transition ids
 * come from one counter shared by all machines.
 */
package com.amazon.alexamediaplayer.runtime.fsm;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FSM<T extends State> implements StateTransitionCallback<T> {

    /**
     * Equality and hash use only the id, so two separate A -> B moves are never equal.
     */
    public static class Transition<T extends State> {
        private final T mFrom;
        private final T mTo;
        private final long mId;
        private final FSM<T> mFsm;

        private Transition(FSM<T> fsm, T from, T to) {
            mFrom = from;
            mTo = to;
            // The shared counter starts at zero, so the first transition created in the process
            // gets id 1.
            mId = sTsnIdGen.incrementAndGet();
            mFsm = fsm;
        }

        private Transition<T> transition(T to) {
            return new Transition<T>(mFsm, mTo, to);
        }

        public T getFrom() {
            return mFrom;
        }

        public T getTo() {
            return mTo;
        }

        public long getId() {
            return mId;
        }

        @Override
        public int hashCode() {
            return Long.valueOf(mId).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if ( ! (obj instanceof Transition<?>)) {
                return false;
            }
            try {
                return ((Transition<?>) obj).mId == mId;
            } catch (ClassCastException e) {
                return false;
            }
        }

        public String toString() {
            return String.format("%s -> %s", mFrom, mTo);
        }

        public boolean matches(StateMatcher<T> matcherFrom, StateMatcher<T> matcherTo) {
            return StateMatcher.TransitionMatcher.matches(this, matcherFrom, matcherTo);
        }

        public boolean matches(T stateFrom, T stateTo) {
            return StateMatcher.TransitionMatcher.matches(this, stateFrom, stateTo);
        }
    }

    private static AtomicLong sTsnIdGen = new AtomicLong();
    /**
     * Sentinel source of each machine's first transition; it equals only itself.
     */
    public static final State NO_STATE = new State() {
        public boolean equals(Object o) {
            return this == o;
        }
    };

    Transition<T> lastTransition;
    private final List<StateTransitionCallback> mTransitionCallbacks = Lists.newLinkedList();

    public FSM(T initialState) {
        // The unchecked cast lets NO_STATE pass as a T, so getFrom on this first transition
        // returns NO_STATE.
        lastTransition = new Transition<T>(this, (T) NO_STATE, initialState);
        this.registerTransitionCallback(this);
    }

    public Transition<T> transitionTo(T toSate) {
        // The transition is stored before the callbacks run, so getCurrentState inside a callback
        // already gives the new state.
        lastTransition = lastTransition.transition(toSate);

        // Callbacks must not register or remove callbacks from here, because changing the linked
        // list during this loop makes its iterator throw ConcurrentModificationException.
        for (StateTransitionCallback callback : mTransitionCallbacks) {
            callback.onTransition(lastTransition);
        }

        return lastTransition;
    }

    public Transition<T> getLastTransition() {
        return lastTransition;
    }

    public T getCurrentState() {
        return getLastTransition().mTo;
    }

    public void registerTransitionCallback(StateTransitionCallback callback) {
        mTransitionCallbacks.add(callback);
    }

    public void removeTransitionCallback(StateTransitionCallback callback) {
        mTransitionCallbacks.remove(callback);
    }

    public void onTransition (Transition<T> transition) {
        //default implementation;
    }
}
