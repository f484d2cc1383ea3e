package com.amazon.alexa.hint.client;

import android.content.Context;

/**
 * Supplies the freetime mode of the client, sent with a hint request's contextual metadata.
 */
public interface FreetimeModeRetriever {
    FreetimeMode getFreetimeMode(Context context);
}
