/*
 * Controls policy that keeps the media controls on screen: the initial state and every touch event
 * both give SHOW, and touches never hide them. Hiding is allowed only while the event bus holds a
 * sticky SurfaceEvent with a non-null surface, which the code treats as video content.
 */
package com.amazon.libretto.nowplaying.presentation;

import android.view.MotionEvent;

import com.amazon.libretto.event.SurfaceEvent;

import org.greenrobot.eventbus.EventBus;

public class ContentAwareControlsDisplayStrategy implements MediaControlsDisplayStrategy {

    private final EventBus mEventBus;

    public ContentAwareControlsDisplayStrategy() {
        this(EventBus.getDefault());
    }

    ContentAwareControlsDisplayStrategy(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public MediaControlsAction initialState() {
        return MediaControlsAction.SHOW;
    }

    @Override
    public MediaControlsAction getControlsAction(MotionEvent event, boolean controlsVisible) {
        return MediaControlsAction.SHOW;
    }

    @Override
    public boolean canHide() {
        // Only video content can be hidden when controls are shown.
        final SurfaceEvent event = mEventBus.getStickyEvent(SurfaceEvent.class);
        // With no sticky event posted yet, or one whose surface is null, hiding is refused.
        return event != null && event.getSurface() != null;
    }

    @Override
    public boolean canHideOnInteraction() {
        return false;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
