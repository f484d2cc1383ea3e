/*
 * Receives the PendingIntent of a newly current activity when notified.
 */
package com.amazon.alexamediaplayer.runtime.activity;

import android.app.PendingIntent;

public interface IActivityChangedCallback {
    void onActivityChanged(PendingIntent activityPendingIntent);
}
