package com.amazon.alexa.mediabrowserservice.focusmanager;

import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.content.Context;

/**
 * Builds FocusManager instances.
 */
public class FocusManagerFactory {

    /**
     * Creates a FocusManager for the given context. The sim client is not used.
     *
     * @param context   Context used to access the audio service
     * @param simClient Unused
     * @return a new FocusManager
     */
    public static FocusManager create(final Context context, final ISynchronizedSimClient simClient) {
        return new FocusManager(context);
    }
}
