/*
 * Specializes the base Player for APL media sessions. Construction passes straight to Player, and
 * connection callbacks are logged before delegating. Disconnecting first sends the custom action
 * NoAPLDocumentDataEvent to the media session.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;

import com.amazon.alexamediaplayer.runtime.BaseMediaBrowserConnectionCallback;
import com.amazon.alexamediaplayer.runtime.BaseMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.Player;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * Player implementation for APL
 */
public class APLPlayer extends Player {
    private static final NiceLogger LOGGER = Logger.forClass(APLPlayer.class);

    /**
     * {@inheritDoc}
     */
    public APLPlayer(Context applicationContext, BaseMediaControllerCallback baseMediaControllerCallback,
            BaseMediaBrowserConnectionCallback baseMediaBrowserConnectionCallback,
            MediaBrowserCompat mediaBrowser, ComponentName componentName) {
        super(applicationContext, baseMediaControllerCallback,
                baseMediaBrowserConnectionCallback, mediaBrowser, componentName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMediaBrowserConnected(boolean retry) {
        // serviceSimpleName comes from the base Player, and retry is logged as received before the
        // base handling runs.
        LOGGER.i("[%s] onMediaBrowserConnected: %b", serviceSimpleName, retry);
        super.onMediaBrowserConnected(retry);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setServiceComponentName (ComponentName serviceComponentName) {
        super.setServiceComponentName(serviceComponentName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void disconnect() {
        // The action is sent only when a controller and its transport controls exist, with an
        // empty Bundle as extras. It is sent before super.disconnect() runs.
        MediaControllerCompat mediaController = getMediaController();
        if (mediaController != null && mediaController.getTransportControls() != null) {
            LOGGER.i("Sending NoAPLDocumentDataEvent Intent");
            getMediaController().getTransportControls().sendCustomAction("NoAPLDocumentDataEvent", new Bundle());
        }
        super.disconnect();
    }
}
