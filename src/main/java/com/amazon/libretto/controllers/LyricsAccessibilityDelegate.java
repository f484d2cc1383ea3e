package com.amazon.libretto.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Supresses accessibility events to prevent the scroller from auto scrolling.
 */

class LyricsAccessibilityDelegate extends View.AccessibilityDelegate {

    /**
     * Prevents scrolling on {@link AccessibilityEvent#TYPE_VIEW_FOCUSED},
     * {@link AccessibilityEvent#TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED}
     * and {@link AccessibilityEvent#TYPE_VIEW_SCROLLED}.
     * @param host The ScrollView
     * @param eventType The event type.
     */
    @Override
    public void sendAccessibilityEvent(final View host, final int eventType) {
        // Each event type is tested as a bit in the mask, so a combined type containing any of
        // these three is dropped and never reaches the parent, which keeps the scroller from
        // scrolling on its own.
        if ((eventType & AccessibilityEvent.TYPE_VIEW_FOCUSED) != 0
                || (eventType & AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) != 0
                || (eventType & AccessibilityEvent.TYPE_VIEW_SCROLLED) != 0) {
            return;
        }
        // All other events keep the default behaviour.
        super.sendAccessibilityEvent(host, eventType);
    }

    /**
     * Prevents scrolling on
     * {@link AccessibilityEvent#TYPE_WINDOW_CONTENT_CHANGED}.
     * @param host The ScrollView
     * @param event The AccessibilityEvent
     */
    @Override
    public void sendAccessibilityEventUnchecked(final View host,
                                                final AccessibilityEvent event) {
        // Content change events from the host itself are dropped for the same reason.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            return;
        }
        super.sendAccessibilityEventUnchecked(host, event);
    }

    /**
     * Prevents scrolling on
     * {@link AccessibilityEvent#TYPE_WINDOW_CONTENT_CHANGED}.
     * @param host The ScrollView
     * @param child The child generating the event
     * @param event The AccessibilityEvent
     * @return False for content changes, otherwise the default result
     */
    @Override
    public boolean onRequestSendAccessibilityEvent(final ViewGroup host,
                                                   final View child,
                                                   final AccessibilityEvent event) {
        // Returning false stops a child's content change from propagating upward, so the scroller
        // does not follow text updates.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            return false;
        }
        return super.onRequestSendAccessibilityEvent(host, child, event);
    }
}
