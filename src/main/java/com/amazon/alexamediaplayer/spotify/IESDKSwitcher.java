/*
 * Contract for a player state listener that is set up by init(), which returns the instance, and
 * that is given a WhaTrackActionHandler.
 */
package com.amazon.alexamediaplayer.spotify;

import com.amazon.alexamediaplayer.PlayerStateChangeListener;

public interface IESDKSwitcher extends PlayerStateChangeListener {
    IESDKSwitcher init();
    void setWHATrackActionHandler(WhaTrackActionHandler handler);
}
