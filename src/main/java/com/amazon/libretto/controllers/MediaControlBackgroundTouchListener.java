/*
 * Posts a MediaControlBackgroundTouchEvent to the given event bus whenever a touch passes
 * shouldNotifyOfTouch, without consuming the touch.
 */
package com.amazon.libretto.controllers;

import android.view.MotionEvent;
import android.view.View;

import com.amazon.libretto.event.MediaControlBackgroundTouchEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * {@link android.view.View.OnTouchListener} that notifies the event bus of touches.
 */
public class MediaControlBackgroundTouchListener implements View.OnTouchListener {

    private final EventBus eventBus;

    public MediaControlBackgroundTouchListener(final EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (shouldNotifyOfTouch(event)) {
            eventBus.post(new MediaControlBackgroundTouchEvent());
        }
        // Returning false leaves the touch unconsumed, so the view and other handlers still
        // process it.
        return false;
    }

    /**
     * By default only ACTION_DOWN qualifies, so one event is posted per gesture rather than one
     * per move or release; subclasses may widen the filter.
     */
    protected boolean shouldNotifyOfTouch(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }
}
