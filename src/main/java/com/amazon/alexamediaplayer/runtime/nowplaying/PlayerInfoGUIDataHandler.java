/*
 * Receives GUI data and keeps only PlayerInfoGUIData that has a non-null directive. It posts that
 * directive as a sticky EventBus event, then diffs it against the previously seen directive to
 * emit change notifications. The previous directive is the only state carried between calls, so
 * each diff compares consecutive accepted directives. Null directives and other data types are
 * logged and leave that state untouched.
 */
package com.amazon.alexamediaplayer.runtime.nowplaying;

import com.amazon.alexamediaplayer.runtime.guidata.IGUIData;
import com.amazon.alexamediaplayer.runtime.guidata.IGUIDataReceiver;
import com.amazon.alexamediaplayer.runtime.guidata.PlayerInfoGUIData;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.event.PlayerInfoDirectiveEvent;

import org.greenrobot.eventbus.EventBus;

public class PlayerInfoGUIDataHandler implements IGUIDataReceiver.Listener {

    private static final NiceLogger LOGGER = Logger.forClass(PlayerInfoGUIDataHandler.class);
    /**
     * Null until the first accepted directive, so the first diff runs against null.
     */
    private PlayerInfoDirective prevPIDirective;
    private EventBus eventBus;
    private PlayerInfoDiffNotifierWrapper wrapper;

    public PlayerInfoGUIDataHandler(EventBus eventBus) {
        this.eventBus = eventBus;
        this.wrapper = new PlayerInfoDiffNotifierWrapper();
    }

    @Override
    public void onGUIDataReceived(IGUIData guiData) {
        LOGGER.d("onGUIDataReceived");
        if (guiData instanceof PlayerInfoGUIData) {
            PlayerInfoGUIData playerInfoGUIData = (PlayerInfoGUIData) guiData;
            PlayerInfoDirective playerInfoDirective = playerInfoGUIData.getPlayerInfoDirective();
            if (playerInfoDirective == null) {
                LOGGER.w("Ignoring null PlayerInfoDirective.");
            } else {
                sendPlayerInfoDirectiveEvent(
                    playerInfoDirective,
                    playerInfoGUIData.isMediaPlayerTrack());
            }
        } else {
            LOGGER.w("dropping non-playerinfo GUI data");
        }
    }

    private void sendPlayerInfoDirectiveEvent(
        final PlayerInfoDirective newPIDirective,
        final boolean isMediaPlayerTrack) {
        LOGGER.i("sendPlayerInfoDirectiveEvent");
        PlayerInfoDirectiveEvent directiveEvent = new PlayerInfoDirectiveEvent(newPIDirective);
        // Sticky posting keeps this event for subscribers that register later, and it happens
        // before the diff runs.
        eventBus.postSticky(directiveEvent);

        // onDestroy and setWrapper can leave the wrapper null; a new one is created here rather
        // than skipping the diff.
        if (wrapper == null) {
            LOGGER.i("wrapper is null in parsePlayerinfo");
            wrapper = new PlayerInfoDiffNotifierWrapper();
        }
        wrapper.runDiffAndNotify(eventBus, prevPIDirective, newPIDirective, isMediaPlayerTrack);
        // Updated only after the diff, so runDiffAndNotify still sees the old value as its
        // previous directive.
        prevPIDirective = newPIDirective;
        LOGGER.i("PlayerInfoDirective processed");
    }

    @Override
    public void onDestroy() {
        wrapper = null;
        eventBus = null;
    }

    void setWrapper(PlayerInfoDiffNotifierWrapper wrapper) {
        this.wrapper = wrapper;
    }

    PlayerInfoDirective getPrevPIDirective() {
        return prevPIDirective;
    }
}
