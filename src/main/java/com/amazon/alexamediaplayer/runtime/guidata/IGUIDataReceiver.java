package com.amazon.alexamediaplayer.runtime.guidata;

/**
 * A receiver forwards GUI data to at most one listener.
 */
public interface IGUIDataReceiver {
    interface Listener {
        /**
         * Callback for receiving new GUIData from receiver
         * @param IGUIData - IGUIData received
         */
        void onGUIDataReceived(IGUIData IGUIData);

        void onDestroy();
    }
    /**
     * Sets Listener for IGUIDataReceiver
     * @param receivedListener object that will get callback for received event
     */
    void setListener(Listener receivedListener);

    void onDestroy();

}
