/*
 * Prepare callback that stores the first prepare error, with its track, until an error reporter is
 * attached. setReporter forwards the stored error and then rethrows it. After that, both success
 * and errors go straight to the reporter. A success that arrives before any reporter is dropped.
 */
package com.amazon.alexamediaplayer.playback.errorcaching;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.playback.InternalPlayer;
import com.amazon.alexamediaplayer.playback.MainPlayer;

public class PrepareErrorCache implements InternalPlayer.PrepareCallback {

    public void setReporter(MainPlayer.ErrorReporter errorReporter) throws Exception {
        mReporter = errorReporter;
        if (mException != null) {
            mReporter.onPrepareError(mTrackInfo, mException);
            throw mException;
        }
    }

    @Override
    public void onPrepareSuccess(TrackInfo trackInfo) {
        if (mReporter != null) {
            mReporter.onPrepareSuccess(trackInfo);
        }
    }

    @Override
    public void onPrepareError(TrackInfo trackInfo, Exception exception) {
        if (mReporter != null) {
            mReporter.onPrepareError(trackInfo, exception);
        }
        else if (mException == null) {
            // Only set while no error is stored, so the first error and its track stay paired.
            mException = exception;
            mTrackInfo = trackInfo;
        }
    }

    MainPlayer.ErrorReporter mReporter;
    Exception mException;
    TrackInfo mTrackInfo;
}
