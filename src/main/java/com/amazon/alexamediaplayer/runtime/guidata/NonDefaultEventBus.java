/*
 * Keeps one lazily built EventBus, separate from the default bus, in a static field shared by GUI
 * data senders and receivers. getCustomEventBus builds it on first use. removeEventBus drops it,
 * so the next call builds a new one.
 */
package com.amazon.alexamediaplayer.runtime.guidata;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import org.greenrobot.eventbus.EventBus;

/**
 * A Non-Default Eventbus, separate from the default eventbus
 *
 */
public class NonDefaultEventBus {
    private static final NiceLogger LOGGER = Logger.forClass(NonDefaultEventBus.class);

    private static EventBus eventBus;

    public static  EventBus getCustomEventBus(){
        return eventBus == null ? constructEventBus() : eventBus;
    }

    private static EventBus constructEventBus(){
        LOGGER.i("Constructing NonDefaultEventBus");
        // This bus posts no NoSubscriberEvent for unhandled events and no SubscriberExceptionEvent
        // when a subscriber throws.
        eventBus = EventBus.builder()
                .sendNoSubscriberEvent(false)
                .sendSubscriberExceptionEvent(false)
                .build();
        return eventBus;
    }

    public static void removeAllStickyEvents() {
        if (eventBus != null) {
            LOGGER.d("remove all sticky events from NonDefaultEventBus");
            eventBus.removeAllStickyEvents();
        }
    }

    public static void removeEventBus() {
        LOGGER.i("Removing NonDefaultEventBus");
        eventBus = null;
    }
}
