/*
 * Follows the surface of whichever SurfaceHolder is set, and reports each change to the notifier.
 * It passes the Surface when one is available and null otherwise. The constructor reports null at
 * once. setSurfaceHolder moves the single callback listener from the old holder to the new one,
 * then reports whether the new holder's surface is already valid. After that, the holder's created
 * and destroyed callbacks report true or false. The listener reaches the provider through a weak
 * reference, so callbacks that arrive after the provider has been collected do nothing.
 */
package com.amazon.alexamediaplayer.playback;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.amazon.alexamediaplayer.util.AMPLogger;

import java.lang.ref.WeakReference;

/**
 * Holds a reference to a SurfaceHolder, and notifies a callback when the Surface is available.
 */
class SurfaceProvider {

    private static final String TAG = AMPLogger.tagForClass(SurfaceProvider.class);
    private final SurfaceHolderCallbackListener mSurfaceCallback;
    private final SurfaceAvailabilityNotifier mNotifier;
    private SurfaceHolder mSurfaceHolder;

    public SurfaceProvider(SurfaceAvailabilityNotifier notifier) {
        mNotifier = notifier;
        // Created once and reused, so removeCallback removes the same object that addCallback
        // attached.
        mSurfaceCallback = new SurfaceHolderCallbackListener(this);
        // The first report is always null. mSurfaceHolder is still null here, but the false branch
        // never reads it.
        postSurfaceAvailability(false);
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        // The old holder is detached first, so its callbacks can no longer report on behalf of the
        // new one.
        if (mSurfaceHolder != null) {
            Log.d(TAG, "Removing surface callback");
            mSurfaceHolder.removeCallback(mSurfaceCallback);
        }

        mSurfaceHolder = surfaceHolder;

        if (mSurfaceHolder != null) {
            Log.d(TAG, "Adding surface callback");
            mSurfaceHolder.addCallback(mSurfaceCallback);
        }

        // A null holder, or one whose surface is not yet valid, sends null; surfaceCreated reports
        // it later.
        postSurfaceAvailability(mSurfaceHolder != null && mSurfaceHolder.getSurface().isValid());
    }

    /**
     * Synchronized on the provider, so reports from setSurfaceHolder and from holder callbacks do
     * not run at the same time.
     */
    private synchronized void postSurfaceAvailability(final boolean isSurfaceAvailable) {
        // A null notifier is allowed and turns every report into a no-op.
        if(mNotifier != null) {
            Log.i(TAG, "Posting surface availability. Surface available: " + isSurfaceAvailable);
            // When the flag is true, the Surface is read from the holder held at this moment.
            mNotifier.onSurfaceAvailabilityChanged(isSurfaceAvailable ? mSurfaceHolder.getSurface() : null);
        }
    }

    SurfaceHolderCallbackListener getSurfaceCallback() {
        return mSurfaceCallback;
    }

    /**
     * {@link SurfaceHolder.Callback} wrapper that delegates to the SurfaceProvider
     * while it is still reachable. Holds it weakly to avoid leaks.
     */
    static class SurfaceHolderCallbackListener implements SurfaceHolder.Callback {

        private final WeakReference<SurfaceProvider> mSurfaceProvider;

        /**
         * Private, so only the provider's constructor creates one.
         */
        private SurfaceHolderCallbackListener(SurfaceProvider surfaceProvider) {
            mSurfaceProvider = new WeakReference<>(surfaceProvider);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            SurfaceProvider surfaceProvider = mSurfaceProvider.get();
            if (surfaceProvider != null) {
                Log.i(TAG, "Surface created");
                surfaceProvider.postSurfaceAvailability(true);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // no-op
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            SurfaceProvider surfaceProvider = mSurfaceProvider.get();
            if (surfaceProvider != null) {
                Log.i(TAG, "Surface destroyed");
                surfaceProvider.postSurfaceAvailability(false);
            }
        }
    }

    /**
     * Interface for class interested in surface availability changes.
     */
    public interface SurfaceAvailabilityNotifier {

        /**
         * Receives the current Surface, or null when no valid surface is available.
         */
        void onSurfaceAvailabilityChanged(Surface surface);
    }
}
