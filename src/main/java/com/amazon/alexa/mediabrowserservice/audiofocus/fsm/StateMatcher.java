/*
 * Abstract matcher over FSM states; the enum variant holds a fixed set of states built from
 * varargs.
 */
package com.amazon.alexa.mediabrowserservice.audiofocus.fsm;

import java.util.EnumSet;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public abstract class StateMatcher<T extends State> {

    public static class EnumStateMatcher<T extends Enum & State> extends StateMatcher<T> {

        private final Set<T> mStates;

        public EnumStateMatcher(Set<T> states) {
            mStates = states;
        }

        /**
         * At least one state is required because states[0] is read; with several, the first is
         * passed twice, which the EnumSet collapses.
         */
        public static <U extends Enum & State> EnumStateMatcher<U> of(U... states) {
            return new EnumStateMatcher<>(
                    states.length > 1
                            ? EnumSet.of(states[0], states)
                            : EnumSet.of(states[0])
            );
        }
    }
}
