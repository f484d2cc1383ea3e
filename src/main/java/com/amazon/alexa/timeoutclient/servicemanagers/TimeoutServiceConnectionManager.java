package com.amazon.alexa.timeoutclient.servicemanagers;

import android.util.Log;

import com.amazon.alexa.timeoutclient.ITimeoutClient;
import com.amazon.alexa.timeoutclient.dismissible.Dismissible;
import com.amazon.knight.ecs.TimeoutPolicy;

/**
 * Connection to a timeout manager service, which calls the client back: at timeout the client's
 * dismissible is dismissed.
 */
public class TimeoutServiceConnectionManager extends ServiceConnectionManager {
    private static final String TAG = "TimeoutServiceConnMgr";

    private final Dismissible mDismissible;

    private final ITimeoutClient mTimeoutClient = new ITimeoutClient.Stub() {
        @Override
        public void launch() {
            Log.d(TAG, "Timeout service asked to launch the client");
        }

        @Override
        public void resetTimeout() {
            Log.d(TAG, "Timeout countdown reset");
        }

        @Override
        public void stopTimeout() {
            Log.d(TAG, "Timeout countdown stopped");
        }

        @Override
        public void dismiss() {
            Log.i(TAG, "Timed out, dismissing");
            mDismissible.dismiss();
        }

        @Override
        public void refreshStackStatus() {
            TimeoutServiceConnectionManager.this.refreshStackStatus();
        }
    };

    public TimeoutServiceConnectionManager(final Dismissible dismissible, final TimeoutPolicy policy) {
        super(policy);
        mDismissible = dismissible;
    }

    @Override
    protected ITimeoutClient getTimeoutClient() {
        return mTimeoutClient;
    }
}
