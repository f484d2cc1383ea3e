/*
 * Offers a static initialize entry point whose body does nothing with the given context or
 * listener.
 */
package com.amazon.alexa.mediabrowserservice.mozart;

import amazon.test.mozartclient.IMozartConnectionListener;

import android.content.Context;

public class MozartClientFactory {
    public static void initialize(Context context, IMozartConnectionListener listener) {
    }
}
