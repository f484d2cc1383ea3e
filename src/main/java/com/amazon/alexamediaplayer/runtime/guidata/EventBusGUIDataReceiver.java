package com.amazon.alexamediaplayer.runtime.guidata;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Makes use of Eventbus to receive GUIData and forward it to the listener.
 */

public class EventBusGUIDataReceiver implements IGUIDataReceiver {

    private static final NiceLogger LOGGER = Logger.forClass(EventBusGUIDataReceiver.class);

    IGUIDataReceiver.Listener listener;
    private EventBus eventBus;

    /**
     * Constructor of GUIDataReceiver that registers on a non-default EventBus
     * @param receivedListener object that will get callback for received event
     */
    public EventBusGUIDataReceiver(IGUIDataReceiver.Listener receivedListener) {
        setListener(receivedListener);
        eventBus = NonDefaultEventBus.getCustomEventBus();
        eventBus.register(this);
    }

    /**
     * Sticky, so a receiver that registers after send still gets the most recent IGUIData at
     * registration.
     */
    @Subscribe(sticky=true)
    public void onReceived(IGUIData IGUIData) {
        LOGGER.d("onReceived");
        if(this.listener != null) {
            listener.onGUIDataReceived(IGUIData);
        }
    }

    /**
     * Clearing sticky events also affects any other receiver on the shared bus. onDestroy must be
     * called at most once, because eventBus is null afterwards.
     */
    @Override
    public void onDestroy() {
        LOGGER.d("onDestroy");
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        NonDefaultEventBus.removeAllStickyEvents();
        eventBus = null;
        listener = null;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
