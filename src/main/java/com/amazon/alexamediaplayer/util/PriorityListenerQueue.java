package com.amazon.alexamediaplayer.util;

import android.os.Handler;

import java.util.Arrays;
import java.util.Iterator;
import java.util.PriorityQueue;

/**
 * Implements a thread-safe priority queue which wraps {@link ThreadedListener} in
 * {@link PriorityListener}. Each call generates an iterator based on a recomputation of the sorted
 * ordering prior to calling iterator. Meaning changes to listener priority can in effect
 * midstream while iterating with no negative impact and then a subsequently fired event will
 * honor the new listener order.
 */
public class PriorityListenerQueue<T> implements Iterable<PriorityListener<T>> {

    private final PriorityQueue<PriorityListener<T>> mQueue = new PriorityQueue<>();

    @Override
    public synchronized Iterator<PriorityListener<T>> iterator() {
        // PriorityQueue's own iterator does not follow priority order, so the contents are copied
        // and sorted. Later adds or removes do not touch the returned snapshot.
        final PriorityListener<T> sorted[] = mQueue.toArray(new PriorityListener[0]);
        Arrays.sort(sorted);
        // The iterator comes from a fixed-size list, so calling remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList(sorted).iterator();
    }

    /**
     * Add a listener, if the listener is already present, will not add anything and
     * return false.
     * @param listener to add.
     * @param handler to execute on
     * @return true if the listener was added as a new listener to the queue.
     */
    public synchronized boolean add(final T listener, final Handler handler) {
        // Uses identity (==), not equals. Adding the same listener object again is rejected even
        // with a different handler.
        if (contains(listener)) {
            return false;

        }
        // Throws IllegalArgumentException for a null listener or a negative provided priority.
        final PriorityListener<T> priorityListener = new PriorityListener<>(listener, handler);
        return mQueue.add(priorityListener);
    }

    /**
     * Requires only the listener to be specified.
     *
     * @param listener to remove
     * @return true if the listener was removed
     */
    public synchronized boolean remove(final T listener) {
        boolean removed = false;
        final Iterator<PriorityListener<T>> it = mQueue.iterator();
        while (it.hasNext()) {
            // Compares by identity and keeps scanning, so every entry wrapping this object is
            // removed.
            if (it.next().getListener() == listener) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Contains check for a listener
     * @param listener to check for
     * @return true if the listener exists in the queue
     */
    public synchronized boolean contains(final T listener) {
        // Linear scan by identity; this cost applies to every add.
        for (final PriorityListener<T> priorityListener : mQueue) {
            if (priorityListener.getListener() == listener) {
                return true;
            }
        }
        return false;
    }
}
