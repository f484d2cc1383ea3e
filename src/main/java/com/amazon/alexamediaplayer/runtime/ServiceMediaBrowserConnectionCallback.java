/*
 * Turns a finished media browser connection into a registered media controller, so that the shared
 * controller callback starts receiving playback states from the remote session. The browser must
 * be set before the connection completes, or onConnected only logs an error. Connection failure
 * and suspension are only logged.
 */
package com.amazon.alexamediaplayer.runtime;

import android.content.Context;
import android.os.RemoteException;
import android.support.v4.media.session.MediaControllerCompat;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class ServiceMediaBrowserConnectionCallback extends BaseMediaBrowserConnectionCallback {
    private final static NiceLogger LOGGER = Logger.forClass(ServiceMediaBrowserConnectionCallback.class);
    private final Context context;
    private final BaseMediaControllerCallback mediaControllerCallback;

    public ServiceMediaBrowserConnectionCallback(Context context,
                                                 BaseMediaControllerCallback mediaControllerCallback) {
        this.context = context;
        this.mediaControllerCallback = mediaControllerCallback;
    }

    @Override
    public void onConnected() {
        // mediaBrowser is an inherited field filled through setMediaBrowser. Without it there is
        // no session token to build a controller from.
        if (mediaBrowser == null) {
            LOGGER.e("MediaBrowser is not set, cannot create media-controller!");
            return;
        }

        try {
            // Building the controller can throw RemoteException, and getSessionToken throws
            // IllegalStateException if the browser is not connected. In both cases the error is
            // logged and no controller is registered.
            registerMediaControllerOnConnected(new MediaControllerCompat(context.getApplicationContext(), mediaBrowser.getSessionToken()));
        } catch (RemoteException e) {
            LOGGER.e(e, "exception connecting to MediaBrowser.");
        } catch (IllegalStateException e) {
            LOGGER.e(e, "mediabrowserservice not found");
        }
    }

    /**
     * Package-private so a prepared controller can be passed in directly. It is stored in the
     * inherited mediaController field before the focus-decoding callback is attached.
     */
    void registerMediaControllerOnConnected(MediaControllerCompat mediaController) {
        LOGGER.i("onConnected");
        this.mediaController = mediaController;
        mediaController.registerCallback(mediaControllerCallback);
    }

    @Override
    public void onConnectionFailed() {
        // No reconnect is attempted here.
        LOGGER.e("Could not connect to media browser! This is really bad.");
    }

    @Override
    public void onConnectionSuspended() {
        LOGGER.e("Connection to media browser suspended! This is really bad.");
    }
}
