/*
 * Thin delegate over an Android Handler that exposes only delayed posting and callback removal, so
 * callers schedule work through one small type.
 */
package com.amazon.libretto.controllers.wha;

import android.os.Handler;

public class HandlerWrapper {

    private final Handler handler;

    public HandlerWrapper(final Handler handler) {
        this.handler = handler;
    }

    public boolean postDelayed(final Runnable r, final long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(final Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
