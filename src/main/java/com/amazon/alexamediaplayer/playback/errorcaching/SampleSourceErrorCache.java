/*
 * Load-error callback that keeps the first error and its track until an error reporter arrives,
 * then forwards it. Once a reporter is set, each error is passed to it directly.
 */
package com.amazon.alexamediaplayer.playback.errorcaching;

import android.util.Log;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.playback.InternalPlayerDispatcher;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.util.AMPLogger;

public class SampleSourceErrorCache implements InternalPlayerDispatcher.SampleSourceCallback {

    private static final String TAG = AMPLogger.tagForClass(SampleSourceErrorCache.class);

    @Override
    public void onLoadError(TrackInfo trackInfo, Exception exception) {
        Log.d(TAG, "onLoadError in cache", exception);
        if (mReporter != null) {
            Log.d(TAG, "reporting exception from onLoadError");
            mReporter.onLoadError(trackInfo, exception);
        }
        else if (mException == null) {
            mException = exception;
            mTrackInfo = trackInfo;
        }
    }

    /**
     * Unlike the other two caches, this one does not rethrow the stored error. The error is never
     * cleared, so setting a reporter again reports it a second time.
     */
    public void setReporter(MainPlayer.ErrorReporter reporter) {
        mReporter = reporter;
        if (mException != null) {
            mReporter.onLoadError(mTrackInfo, mException);
        }
    }

    private Exception mException;
    private TrackInfo mTrackInfo;
    private MainPlayer.ErrorReporter mReporter;
}
