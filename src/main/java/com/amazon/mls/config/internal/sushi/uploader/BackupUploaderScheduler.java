package com.amazon.mls.config.internal.sushi.uploader;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * This class is used to turn on and off scheduling of the backup uploader service.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BackupUploaderScheduler {
    /**
     * Only written here; the setter is synchronized, but a read outside that lock is not
     * guaranteed to see the latest value.
     */
    private static boolean shouldScheduleBackupUploader = true;

    /**
     * Setter for the scheduling flag.
     * @param shouldScheduleBackupUploader a boolean to indicate whether the backup uploader should
     *                                     be scheduled
     */
    public static synchronized void setShouldScheduleBackupUploader(boolean shouldScheduleBackupUploader) {
        BackupUploaderScheduler.shouldScheduleBackupUploader = shouldScheduleBackupUploader;
    }
}
