/*
 * A generic state machine that keeps only its latest transition and hands each new one to
 * registered callbacks. The constructor records a first transition from the NO_STATE sentinel to
 * the initial state and registers the machine itself as a callback whose onTransition does
 * nothing. transitionTo chains a new Transition from the current target, stores it, then calls
 * every callback in registration order before returning it. There is no locking and no check on
 * which moves are allowed, so any state, the current one included, is accepted.
 */
package com.amazon.alexa.mediabrowserservice.audiofocus.fsm;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FSM<T extends State> implements StateTransitionCallback<T> {

    public static class Transition<T extends State> {

        private final FSM<T> mFsm;
        private final T mFrom;
        private final T mTo;
        private final long mId;

        private Transition(FSM<T> fsm, T from, T to) {

            mFrom = from;
            mTo = to;
            // Ids come from one static counter shared by every machine, so each transition's id is
            // unique in the process.
            mId = sTsnIdGen.incrementAndGet();
            mFsm = fsm;
        }

        private Transition<T> transition(T to) {
            return new Transition<>(mFsm, mTo, to);
        }

        public T getFrom() {
            return mFrom;
        }

        public T getTo() {
            return mTo;
        }

        @Override
        public int hashCode() {
            return Long.valueOf(mId).hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Transition) {
                try {
                    // Equality is by id alone, so two separate moves between the same states are
                    // not equal.
                    return ((Transition) o).mId == mId;
                } catch (ClassCastException e) {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            return String.format("%s -> %s", mFrom, mTo);
        }
    }

    public static final State NO_STATE = new State() {

        @Override
        public boolean equals(Object o) {
            return this == o;
        }
    };

    private static AtomicLong sTsnIdGen = new AtomicLong();
    private final List<StateTransitionCallback> mTransitionCallbacks = Lists.newLinkedList();
    Transition<T> lastTransition;

    public FSM(T initialState) {
        lastTransition = new Transition<>(this, (T) NO_STATE, initialState);
        registerTransitionCallback(this);
    }

    public Transition<T> transitionTo(T nextState) {
        lastTransition = lastTransition.transition(nextState);
        for (StateTransitionCallback transitionCallback : mTransitionCallbacks) {
            transitionCallback.onTransition(lastTransition);
        }
        return lastTransition;
    }

    @Override
    public void onTransition(Transition<T> transition) {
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
}
