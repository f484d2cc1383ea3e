package com.amazon.libretto.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Extends {@link android.view.View.AccessibilityDelegate} to intercept accessibility events and determine whether or not we want to prevent these from repeating.
 * This is used by {@link SeekBarHandler} to ensure that accessibility events meant for the updating SeekBar Progress are ignored.
 */
class SeekBarAccessibilityDelegate extends View.AccessibilityDelegate {

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        // Returning false stops the child's event from reaching the parent, so timer and progress
        // updates are not announced over and over.
        return !shouldIgnoreEvent(child, event);
    }

    /**
     *
     * @param view - the View the handler is currently attached to
     * @param event - the incoming Accessibility Event
     * @return true if the event is from the SeekBar's progress display (i.e. the TextView timer or the SeekBar progress itself)
     */
    private boolean shouldIgnoreEvent(View view, AccessibilityEvent event) {
        // TYPE_* constants are bit flags, so a mask test matches either type. TextViews drop
        // content-changed and focus-cleared events.
        boolean textUpdate = view instanceof TextView && ((event.getEventType() & (AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED | AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED)) != 0);
        // ProgressBars drop selected and focus-cleared events; any other event type or view kind
        // goes through.
        boolean progressBarUpdate = view instanceof ProgressBar && ((event.getEventType() & (AccessibilityEvent.TYPE_VIEW_SELECTED | AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED)) != 0);

        return textUpdate || progressBarUpdate;
    }
}
