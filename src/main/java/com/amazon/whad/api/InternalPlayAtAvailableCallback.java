/*
 * Receives play-at notifications as an IPlayAtAvailableCallback Stub and forwards the content ID
 * and time to a plain PlayAtAvailableCallback. A null callback is logged instead of being
 * dereferenced.
 */
package com.amazon.whad.api;

import android.os.RemoteException;
import android.util.Log;

class InternalPlayAtAvailableCallback extends IPlayAtAvailableCallback.Stub {

    private static final String TAG = "InternalPlayAtAvailableCallback";
    private final PlayAtAvailableCallback mCallback;

    InternalPlayAtAvailableCallback(final PlayAtAvailableCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onPlayAtAvailable(final String contentId, final long playAtTimeNanos) throws RemoteException {
        // The constructor accepts null, so each call checks before forwarding.
        if (mCallback != null) {
            mCallback.onPlayAtAvailable(contentId, playAtTimeNanos);
        } else {
            Log.e(TAG, "null callback");
        }
    }
}
