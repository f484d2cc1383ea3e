package com.amazon.alexa.hint.client;

import android.content.Context;

/**
 * Supplies the wakeword in use, sent with a hint request.
 */
public interface WakewordRetriever {
    String getWakeword(Context context);
}
