/*
 * Pairs a PlayerInfoDirective with a caller-supplied flag saying whether the track is a media
 * player track, so both travel together as one IGUIData.
 */
package com.amazon.alexamediaplayer.runtime.guidata;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;

public class PlayerInfoGUIData implements IGUIData {
    private PlayerInfoDirective playerInfoDirective;
    private boolean isMediaPlayerTrack;

    public PlayerInfoGUIData(PlayerInfoDirective playerInfoDirective, boolean isMediaPlayerTrack) {
        this.playerInfoDirective = playerInfoDirective;
        this.isMediaPlayerTrack = isMediaPlayerTrack;
    }

    public PlayerInfoDirective getPlayerInfoDirective() {
        return playerInfoDirective;
    }

    public boolean isMediaPlayerTrack() {
        return isMediaPlayerTrack;
    }
}
