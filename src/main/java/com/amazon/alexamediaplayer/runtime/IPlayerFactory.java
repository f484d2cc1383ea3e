package com.amazon.alexamediaplayer.runtime;

import android.content.ComponentName;
import android.content.Context;

/**
 * Builds the Player for a player service found by component name.
 */
public interface IPlayerFactory {
    /**
     * Creates a player for the given player service component.
     *
     * @param playerServiceComponentName The component name of the player's service
     */
    Player createPlayer(Context context, ComponentName playerServiceComponentName);
}
