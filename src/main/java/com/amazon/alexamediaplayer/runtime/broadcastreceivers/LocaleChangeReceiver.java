/*
 * Forwards each broadcast it receives to NowPlayingService by starting that service with an
 * explicit intent carrying the same action string, so the service decides how to react.
 */
package com.amazon.alexamediaplayer.runtime.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.alexamediaplayer.runtime.NowPlayingService;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class LocaleChangeReceiver extends BroadcastReceiver {

    private static final NiceLogger LOGGER = Logger.forClass(LocaleChangeReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {

        LOGGER.i("Locale changed " + intent.getAction());
        Intent nowPlayingServiceIntent = new Intent(context, NowPlayingService.class);
        // Copying the action lets the service tell which broadcast started it.
        nowPlayingServiceIntent.setAction(intent.getAction());
        context.startService(nowPlayingServiceIntent);

    }
}
