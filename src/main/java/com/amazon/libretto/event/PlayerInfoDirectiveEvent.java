/*
 * Holds the directive reference as passed in, without copying or checking it, so a null directive
 * comes back unchanged from getPlayerInfoDirective.
 */
package com.amazon.libretto.event;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;

/**
 * Carries the latest PlayerInfo directive as received.
 */
public class PlayerInfoDirectiveEvent {
    private final PlayerInfoDirective mPlayerInfoDirective;

    public PlayerInfoDirectiveEvent(PlayerInfoDirective playerInfoDirective) {
        mPlayerInfoDirective = playerInfoDirective;
    }

    public PlayerInfoDirective getPlayerInfoDirective() {
        return mPlayerInfoDirective;
    }
}
