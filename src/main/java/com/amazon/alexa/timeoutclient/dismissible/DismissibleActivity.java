package com.amazon.alexa.timeoutclient.dismissible;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Dismisses an activity by finishing it; an activity that is gone or already finishing is left
 * alone.
 */
public class DismissibleActivity implements Dismissible {
    private static final String TAG = "DismissibleActivity";

    private final WeakReference<Activity> mActivity;

    public DismissibleActivity(final Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void dismiss() {
        final Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            Log.d(TAG, "Nothing to dismiss");
            return;
        }
        Log.i(TAG, "Dismissing " + activity.getComponentName().getClassName());
        activity.finish();
    }
}
