/*
 * Extends the default communicator provider so the player-info communicator is real rather than
 * null, built from the SIM client and the default display's width in pixels as a string.
 */
package com.amazon.alexamediaplayer.runtime.feature;

import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.amazon.alexamediaplayer.api.communicator.IGetPlayerInfoEventCommunicator;
import com.amazon.alexamediaplayer.v2factory.events.playerinfo.GetPlayerInfoEventCommunicator;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

/**
 * FeatureProvider which create Communicator which are allowed to receive
 * GetPlayerInfo event event from AVS and report to AVS the current device info
 */

public class MultimodalCommunicatorFeatureProvider extends DefaultCommunicatorFeatureProvider {

    public MultimodalCommunicatorFeatureProvider( Context context, ISynchronizedSimClient simClient, WholeHomeAudioServiceClient whasClient) {
        super(context, simClient, whasClient);
    }

    public static MultimodalCommunicatorFeatureProvider enabled(Context context, ISynchronizedSimClient simClient, WholeHomeAudioServiceClient whasClient) {
        return new MultimodalCommunicatorFeatureProvider(context, simClient, whasClient);
    }

    @Override
    protected IGetPlayerInfoEventCommunicator getPlayerInfoEventCommunicator() {
        // The width is read each time the hook runs, so it reflects the display at configuration
        // time; for a display 1280 pixels wide the string passed is "1280".
        return new GetPlayerInfoEventCommunicator(simClient, String.valueOf(getSize(context)));
    }

    private static int getSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Only the x value is returned; the height stored in the same Point is ignored.
        return point.x;
    }
}
