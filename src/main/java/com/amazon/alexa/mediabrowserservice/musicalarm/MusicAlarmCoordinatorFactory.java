/*
 * Hands callers a music alarm coordinator built by the multimodal factory of
 * MusicAlarmCoordinator.
 */
package com.amazon.alexa.mediabrowserservice.musicalarm;

import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.content.Context;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.musicalarms.IMusicAlarmStateListener;
import com.amazon.alexamediaplayer.musicalarms.MusicAlarmCoordinator;

public class MusicAlarmCoordinatorFactory {
    public static MusicAlarmCoordinator create(Context context,
                                               ISynchronizedSimClient simClient,
                                               IMusicAlarmStateListener listener,
                                               IMetricsRecorder metricsRecorder) {

        // The four arguments pass straight through in the same order; this class adds no state,
        // checks or defaults of its own.
        return MusicAlarmCoordinator.createMultimodalMusicAlarmCoordinator(context, simClient, listener, metricsRecorder);
    }
}
