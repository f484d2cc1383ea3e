package com.amazon.gloria;

/**
 * Handles a {@link ViewEvent} travelling up the view hierarchy; returns true to consume it.
 */
public interface ViewEventHandler {
    /**
     * Returning false leaves the event free to travel further up.
     */
    boolean handleEvent(ViewEvent event);
}
