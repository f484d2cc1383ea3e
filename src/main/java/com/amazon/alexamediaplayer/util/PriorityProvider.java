package com.amazon.alexamediaplayer.util;

/**
 * A listener that says where it stands among the other listeners of a
 * {@link PriorityListenerQueue}; lower values are called first.
 */
public interface PriorityProvider {
    /**
     * @return a priority of 0 or more
     */
    int providePriority();
}
