package com.amazon.alexamediaplayer.runtime.guidata;

/**
 * Send may be called repeatedly. On a sticky bus only the latest item of each class is retained.
 */
public interface IGUIDataSender {
    /**
     * Send GUIData to the receiver
     * @param IGUIData - IGUIData wrapping originator's event including payload to be sent
     */
    void send(IGUIData IGUIData);

    /**
     * Method to do any required clean up.
     */
    void destroy();

}
