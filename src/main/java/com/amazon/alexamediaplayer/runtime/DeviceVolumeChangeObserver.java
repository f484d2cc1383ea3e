/*
 * Watches the system settings provider and forwards every change notification to an injected
 * volume controller as a device volume change.
 */
package com.amazon.alexamediaplayer.runtime;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class DeviceVolumeChangeObserver extends ContentObserver {

    private static final NiceLogger LOGGER = Logger.forClass(DeviceVolumeChangeObserver.class);
    private AMPVolumeController mAMPVolumeController;
    private final Context mContext;

    /**
     * Device volume change observer
     */
    public DeviceVolumeChangeObserver(Context context) {
        // The no-argument Handler binds to the constructing thread's looper, so this object must
        // be built on a thread that has one; onChange runs on that thread.
        super(new Handler());
        mContext = context.getApplicationContext();
    }

    public void setVolumeController(AMPVolumeController volumeController) {
        mAMPVolumeController = volumeController;
    }

    public void registerVolumeChangeListening() {
        // Descendant URIs are included, so a change to any system setting, not only volume,
        // triggers onDeviceVolumeChanged.
        mContext.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void unregisterVolumeChangeListening() {
        mContext.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Changes that arrive before setVolumeController is called are logged and dropped.
        if (mAMPVolumeController == null) {
            LOGGER.wtf("VolumeController is null");
        } else {
            mAMPVolumeController.onDeviceVolumeChanged();
        }
    }
}
