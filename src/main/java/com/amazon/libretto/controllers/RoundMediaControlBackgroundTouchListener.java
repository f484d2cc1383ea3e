/*
 * Reports a press only when an ACTION_DOWN lands strictly inside a circle centred on
 * (screenCenter, screenCenter) with radius screenCenter minus 40, comparing squared distances so
 * no square root is needed.
 */
package com.amazon.libretto.controllers;

import android.view.MotionEvent;

import org.greenrobot.eventbus.EventBus;

class RoundMediaControlBackgroundTouchListener extends MediaControlBackgroundTouchListener {
    private final int mediaControlTouchRadiusSquare;
    private final int screenCenter;

    public RoundMediaControlBackgroundTouchListener(EventBus eventBus, int screenCenter) {
        super(eventBus);
        this.screenCenter = screenCenter;

        // Example: screenCenter 240 gives radius 200 and a stored square of 40000; a touch at
        // (240, 60) has dy = -180, 32400 < 40000, so it counts.
        int radius = screenCenter - 40;
        mediaControlTouchRadiusSquare = radius * radius;
    }

    @Override
    protected boolean shouldNotifyOfTouch(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN && isInsideControlsArea(event);
    }

    private boolean isInsideControlsArea(MotionEvent motionEvent) {
        float dx = motionEvent.getX() - screenCenter;
        float dy = motionEvent.getY() - screenCenter;

        return dx * dx + dy * dy < mediaControlTouchRadiusSquare;
    }
}
