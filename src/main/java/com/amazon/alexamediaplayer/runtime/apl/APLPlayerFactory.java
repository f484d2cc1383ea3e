/*
 * Builds an APLPlayer together with its media controller callback, browser connection callback and
 * MediaBrowserCompat, and wires them to each other before returning the player.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;

import com.amazon.alexamediaplayer.runtime.IPlayerFactory;
import com.amazon.alexamediaplayer.runtime.Player;

/**
 * Factory to create APLPlayer
 */
public class APLPlayerFactory implements IPlayerFactory {
    @Override
    public Player createPlayer(Context applicationContext, ComponentName componentName) {
        // Reduces the service class name to its last dot-separated segment, so "a.b.MusicService"
        // becomes "MusicService". A null component gives "null".
        String serviceSimpleName = componentName != null ? componentName.getClassName() : "null";
        String[] className =serviceSimpleName.split("\\.");
        serviceSimpleName = className[className.length - 1];

        APLMediaControllerCallback aplMediaControllerCallback = new APLMediaControllerCallback(serviceSimpleName);
        APLMediaBrowserConnectionCallback aplMediaBrowserConnectionCallback = new APLMediaBrowserConnectionCallback(
                applicationContext, aplMediaControllerCallback, serviceSimpleName);
        MediaBrowserCompat mediaBrowser =
                new MediaBrowserCompat(applicationContext, componentName, aplMediaBrowserConnectionCallback, null);
        // The browser needs the connection callback at construction, so the callback receives the
        // browser afterwards.
        aplMediaBrowserConnectionCallback.setMediaBrowser(mediaBrowser);
        APLPlayer player = new APLPlayer(applicationContext, aplMediaControllerCallback, aplMediaBrowserConnectionCallback, mediaBrowser, componentName);
        // The player becomes the audio focus listener of the controller callback.
        aplMediaControllerCallback.setAudioFocusListener(player);

        return player;
    }
}
