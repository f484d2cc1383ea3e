/*
 * Abstract connection callback that holds a media browser and controller for subclasses;
 * setMediaBrowser keeps the first browser it is given and ignores later ones, and subclasses
 * define disconnect.
 */
package com.amazon.alexamediaplayer.runtime;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;

public abstract class BaseMediaBrowserConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
    protected MediaBrowserCompat mediaBrowser;
    protected MediaControllerCompat mediaController;

    public MediaControllerCompat getMediaController() {
        return mediaController;
    }

    public void setMediaBrowser(MediaBrowserCompat mediaBrowser) {
        if(this.mediaBrowser == null) {
            this.mediaBrowser = mediaBrowser;
        }
    }

    public abstract void disconnect();
}
