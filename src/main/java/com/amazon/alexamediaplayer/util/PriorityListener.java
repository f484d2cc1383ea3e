package com.amazon.alexamediaplayer.util;

import android.os.Handler;

/**
 * A {@link ThreadedListener} implementation that has a priority value used for ordering in any
 * ordered collection in which is used.
 */
public class PriorityListener<T> extends ThreadedListener<T> implements Comparable<PriorityListener<T>> {

    /**
     * Fixed at construction and in the range 0..Integer.MAX_VALUE.
     */
    private final int mPriority;

    /**
     * Construct this to be an object who's priority is determined from its providePriority, unless
     * it's not of type PriorityProvider, in which case it is given a maximum priority value and
     * will be ordered last.
     *
     * @see PriorityProvider
     *
     * @param listener object that this class holds reference to and exposes.
     * @param handler which is used to execute commands from.
     */
    PriorityListener(final T listener, final Handler handler) {
        super(listener, handler);

        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        // A listener that is not a PriorityProvider gets MAX_VALUE, so it sorts after every
        // provider. It ties with a provider that itself returns MAX_VALUE.
        int priority = Integer.MAX_VALUE;
        if (listener instanceof PriorityProvider) {
            final PriorityProvider priorityProvider = ((PriorityProvider) listener);
            priority = priorityProvider.providePriority();
        }

        // Negative priorities are rejected, so every stored value is non-negative.
        if (priority < 0) {
            throw new IllegalArgumentException("Invalid priority value");
        }

        mPriority = priority;
    }

    /**
     * Basic comparison operator which orders from lowest to highest {@link #mPriority} value.
     *
     * @param priorityListener to compare against.
     * @return -1, 0, 1 depending on the result of the comparison.
     */
    @Override
    public int compareTo(final PriorityListener<T> priorityListener) {
        // Equal priorities compare as 0. Arrays.sort is stable for objects, so tied listeners keep
        // the order they had in the queue's array snapshot.
        return Integer.compare(this.mPriority, priorityListener.mPriority);
    }

    /**
     * Delegates equality to {@link ThreadedListener}.
     * @param other Object to test for equality
     * @return true if equal
     */
    @Override
    public boolean equals(Object other) {
        // Equality stays whatever ThreadedListener defines, independent of priority.
        return super.equals(other);
    }

    /**
     * Delegates the hash code to {@link ThreadedListener}.
     * @return hash code of this listener
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
