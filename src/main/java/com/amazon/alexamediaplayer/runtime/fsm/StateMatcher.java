package com.amazon.alexamediaplayer.runtime.fsm;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public abstract class StateMatcher<T extends State> {

    /**
     * True when either state set is a subset of the other. For example, {A} matches {A,B} and
     * {A,B} matches {A}, but {A,C} does not match {A,B}. Two empty sets also match.
     */
    public boolean matches(StateMatcher<? extends State> other) {
        return Sets.difference(statesRepresented(), other.statesRepresented()).isEmpty()
            || Sets.difference(other.statesRepresented(), statesRepresented()).isEmpty();
    }

    public boolean matches(T state) {
        return matches(new SingleStateMatcher(state));
    }

    /**
     * An enum state matcher that can be built from any static state enum. Useful for matching sets
     * of states, the base case is matching a single state.
     * @param <T> A state that must also extend enum for our set().
     */
    public static class EnumStateMatcher<T extends Enum & State> extends StateMatcher<T> {
        private final Set<T> mStates;


        /**
         * The set is kept by reference, so later changes to it change what this matcher matches.
         */
        public EnumStateMatcher(Set<T> states) {
            this.mStates = states;
        }

        @SuppressWarnings("rawtypes")
        public static <U extends Enum & State> EnumStateMatcher<U> any(Class<U> stateEnumClass) {
            return new EnumStateMatcher<>(EnumSet.allOf(stateEnumClass));
        }

        /**
         * The first value is passed both alone and inside the varargs. EnumSet ignores the
         * duplicate. An empty call throws ArrayIndexOutOfBoundsException.
         */
        @SuppressWarnings("unchecked")
        public static <U extends Enum & State> EnumStateMatcher<U> of(U ... values) {
            return new EnumStateMatcher<U>((values.length > 1)
                ? EnumSet.of(values[0], values)
                : EnumSet.of(values[0]) );
        }

        @Override
        public Set<T> statesRepresented() {
            return mStates;
        }
    }

    /**
     * A single state matcher wanting a specific state.
     *
     * @param <T> State being matched.
     */
    public static class SingleStateMatcher<T extends State> extends StateMatcher<T> {
        private final T mState;

        public SingleStateMatcher(T state) {
            this.mState = state;
        }

        @Override
        protected Set<T> statesRepresented() {
            return Collections.singleton(mState);
        }
    }

    /**
     * Matches a transition by generating two matchers, one for the from state and one for the to
     * state.
     */
    public static class TransitionMatcher {
        /**
         * Each side matches if the matcher's states and the transition state are in a subset
         * relation in either direction. In practice this means the state is contained in the
         * matcher's set.
         */
        public static <T extends State> boolean matches(FSM.Transition<T> transition,
                StateMatcher<T> matcherFrom, StateMatcher<T> matcherTo) {

            return matcherFrom.matches(new SingleStateMatcher<T>(transition.getFrom()))
                && matcherTo.matches(new SingleStateMatcher<T>(transition.getTo()));
        }


        /**
         * Exact state comparison through single-element sets, using each state's equals.
         */
        public static <T extends State> boolean matches(FSM.Transition<T> transition,
                T stateFrom, T stateTo) {

            return new SingleStateMatcher<T>(stateFrom).matches(
                new SingleStateMatcher<T>(transition.getFrom()))
                && new SingleStateMatcher<T>(stateTo).matches(
                new SingleStateMatcher<T>(transition.getTo()));
        }
    }

    protected abstract Set<T> statesRepresented();
}
