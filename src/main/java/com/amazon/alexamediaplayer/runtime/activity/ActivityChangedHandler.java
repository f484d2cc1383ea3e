/*
 * Forwards each activity-changed notification's PendingIntent to the MediaSessionManager as its
 * session activity, so the media session points at the activity reported last.
 */
package com.amazon.alexamediaplayer.runtime.activity;

import android.app.PendingIntent;

import com.amazon.alexamediaplayer.runtime.MediaSessionManager;

public class ActivityChangedHandler implements IActivityChangedCallback {
    private MediaSessionManager mediaSessionManager;


    public ActivityChangedHandler(MediaSessionManager manager) {
        mediaSessionManager = manager;
    }

    @Override
    public void onActivityChanged(PendingIntent pendingIntent) {
        mediaSessionManager.setSessionActivity(pendingIntent);
    }
}
