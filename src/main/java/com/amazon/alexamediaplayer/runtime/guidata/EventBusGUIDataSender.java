/*
 * Posts GUI data as sticky events on the shared non-default bus, so a receiver that registers
 * later still gets the latest posted item of each type.
 */
package com.amazon.alexamediaplayer.runtime.guidata;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import org.greenrobot.eventbus.EventBus;

/**
 * Makes use of Eventbus to send GUIData to the receiver
 *
 */
public class EventBusGUIDataSender implements IGUIDataSender {

    private static final NiceLogger LOGGER = Logger.forClass(EventBusGUIDataSender.class);

    private EventBus eventBus;

    public EventBusGUIDataSender() {
        eventBus = NonDefaultEventBus.getCustomEventBus();
    }

    @Override
    public void send(IGUIData IGUIData) {
        LOGGER.d("Send GUIData to receiver via eventbus");
        eventBus.postSticky(IGUIData);
    }

    @Override
    public void destroy() {
        // Clears sticky events before dropping the shared bus. send must not be called after this
        // because eventBus is then null.
        NonDefaultEventBus.removeAllStickyEvents();
        NonDefaultEventBus.removeEventBus();
        eventBus = null;
    }

    /**
     * Package-private; replaces the bus this sender posts to, bypassing the shared one.
     */
    void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }
}
