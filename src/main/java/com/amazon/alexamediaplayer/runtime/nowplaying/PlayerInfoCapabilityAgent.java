/*
 * Keeps the last PlayerInfo GUI data, hands its directive to the MediaSessionManager and then
 * forwards the same data to a GUI data sender. processDirective records and applies new data,
 * processWithMostRecentDirective replays the stored copy, and destroy releases the sender. In both
 * paths the session manager sees the directive before the sender gets the data.
 */
package com.amazon.alexamediaplayer.runtime.nowplaying;

import com.amazon.alexamediaplayer.runtime.MediaSessionManager;
import com.amazon.alexamediaplayer.runtime.guidata.EventBusGUIDataSender;
import com.amazon.alexamediaplayer.runtime.guidata.IGUIData;
import com.amazon.alexamediaplayer.runtime.guidata.IGUIDataSender;
import com.amazon.alexamediaplayer.runtime.guidata.PlayerInfoGUIData;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;

public class PlayerInfoCapabilityAgent {
    private MediaSessionManager mediaSessionManager;
    private PlayerInfoGUIData mostRecentPlayerInfoGUIData;
    /**
     * Defaults to an EventBus-backed sender; setGuiDataSender can replace it.
     */
    private IGUIDataSender guiDataSender = new EventBusGUIDataSender();

    public PlayerInfoCapabilityAgent(MediaSessionManager mediaSessionManager) {
        this.mediaSessionManager = mediaSessionManager;
    }

    public void processDirective(IGUIData guiData) {
        // The cast throws ClassCastException for any IGUIData that is not PlayerInfoGUIData, so
        // nothing is stored in that case.
        mostRecentPlayerInfoGUIData = (PlayerInfoGUIData) guiData;
        PlayerInfoDirective playerInfoDirective = mostRecentPlayerInfoGUIData.getPlayerInfoDirective();
        mediaSessionManager.handlePlayerInfo(playerInfoDirective);
        guiDataSender.send(guiData);
    }

    /**
     * Attempts to process the most recent PlayerInfo object (if available)
     *
     * @return Returns true if the most recent PlayerInfo object was processed
     */
    public boolean processWithMostRecentDirective() {
        // Returns false with no side effects until processDirective has stored data at least once.
        if (mostRecentPlayerInfoGUIData != null) {
            PlayerInfoDirective playerInfoDirective = mostRecentPlayerInfoGUIData.getPlayerInfoDirective();
            mediaSessionManager.handlePlayerInfo(playerInfoDirective);
            guiDataSender.send(mostRecentPlayerInfoGUIData);
            return true;
        } else {
            return false;
        }
    }

    public void destroy() {
        guiDataSender.destroy();
    }

    void setGuiDataSender(IGUIDataSender sender) {
        guiDataSender = sender;
    }
}
