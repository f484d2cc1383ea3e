/*
 * Wraps the static PlayerInfoDiffNotifier.runDiffAndNotify in an instance method, so
 * PlayerInfoGUIDataHandler can hold it as a field and replace it through setWrapper; arguments
 * pass through unchanged.
 */
package com.amazon.alexamediaplayer.runtime.nowplaying;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.libretto.common.PlayerInfoDiffNotifier;

import org.greenrobot.eventbus.EventBus;

public class PlayerInfoDiffNotifierWrapper {

    public void runDiffAndNotify(
        EventBus eventBus,
        PlayerInfoDirective prevPlayerInfoDirective,
        PlayerInfoDirective newPlayerInfoDirective,
        boolean isMediaPlayerTrack) {
        PlayerInfoDiffNotifier.runDiffAndNotify(
            eventBus,
            prevPlayerInfoDirective,
            newPlayerInfoDirective,
            isMediaPlayerTrack);
    }
}
