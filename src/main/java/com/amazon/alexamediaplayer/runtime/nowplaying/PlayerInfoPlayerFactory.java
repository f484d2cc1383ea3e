/*
 * Builds a Player for a media browser service. It derives a short label from the service's class
 * name, wires a LegacyMediaControllerCallback and a MediaBrowserConnectionCallback around a
 * MediaBrowserCompat, and registers the Player as the controller callback's audio focus listener.
 */
package com.amazon.alexamediaplayer.runtime.nowplaying;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;

import com.amazon.alexamediaplayer.runtime.BaseMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.IPlayerFactory;
import com.amazon.alexamediaplayer.runtime.Player;
import com.amazon.alexamediaplayer.runtime.mediasession.LegacyMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.mediasession.MediaBrowserConnectionCallback;

public class PlayerInfoPlayerFactory implements IPlayerFactory {
    private PlaybackControlEventsHandler playbackControlHandler;

    public PlayerInfoPlayerFactory(PlaybackControlEventsHandler playbackControlHandler) {
        this.playbackControlHandler = playbackControlHandler;
    }

    @Override
    public Player createPlayer(Context context, ComponentName componentName) {
        // Short class name of the service, used to label the callbacks
        String name = "null";
        // Keeps the part after the last dot, so com.example.MusicService becomes MusicService; a
        // name without dots is kept whole, and a null component gives the label "null".
        if (componentName != null) {
            name = componentName.getClassName();
            String[] pieces = name.split("\\.");
            name = pieces[pieces.length - 1];
        }

        BaseMediaControllerCallback mediaControllerCallback = new LegacyMediaControllerCallback(playbackControlHandler, name);
        MediaBrowserConnectionCallback mediaConnectionCallback = new MediaBrowserConnectionCallback(context, mediaControllerCallback, name);
        MediaBrowserCompat mediaBrowser = new MediaBrowserCompat(context, componentName, mediaConnectionCallback, null);
        // The browser needs the connection callback at construction, so the browser is given back
        // to the callback afterwards.
        mediaConnectionCallback.setMediaBrowser(mediaBrowser);
        Player player = new Player(context, mediaControllerCallback, mediaConnectionCallback, mediaBrowser, componentName);

        mediaControllerCallback.setAudioFocusListener(player);
        return player;
    }
}
