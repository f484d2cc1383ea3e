/*
 * Forwards player info GUI data unchanged to an IGUIDataSender, an EventBus-backed sender unless
 * the setter replaces it, and releases that sender on destroy.
 */
package com.amazon.alexamediaplayer.runtime;

import com.amazon.alexamediaplayer.runtime.guidata.EventBusGUIDataSender;
import com.amazon.alexamediaplayer.runtime.guidata.IGUIData;
import com.amazon.alexamediaplayer.runtime.guidata.IGUIDataSender;

public class PlayerInfoCapabilityAgent {
    private IGUIDataSender guiDataSender;

    public PlayerInfoCapabilityAgent() {
        this.guiDataSender = new EventBusGUIDataSender();
    }

    public void processDirective(IGUIData playerInfoDirective) {
        // Sent once as is, with no filtering or conversion.
        guiDataSender.send(playerInfoDirective);
    }

    public void destroy() {
        guiDataSender.destroy();
    }

    // Visible for testing
    void setGuiDataSender(IGUIDataSender guiDataSender) {
        this.guiDataSender = guiDataSender;
    }
}
