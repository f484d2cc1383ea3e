package com.amazon.mls.config.internal.sushi.uploader;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.SystemClock;

import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * This class is used to turn on and off scheduling of the backup uploader service.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BackupUploaderScheduler {
    static final int JOB_ID = 0x5057;
    private static final long PERIOD_MS = TimeUnit.HOURS.toMillis(1);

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

    /**
     * Schedules the periodic backup upload of the Sushi files in parentDir/sourceGroup on any
     * network, unless it is already scheduled; the service clears the flag again when nothing
     * is left to upload.
     */
    public static synchronized void scheduleBackupUploader(Context context, File parentDir, String sourceGroup,
                                                           long maxStorageBytes) {
        if (!shouldScheduleBackupUploader) {
            return;
        }
        final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }
        final PersistableBundle extras = new PersistableBundle();
        extras.putString("PARENT_DIR", parentDir.getAbsolutePath());
        extras.putString("SOURCE_GROUP", sourceGroup);
        extras.putLong("MAX_STORAGE_BYTES", maxStorageBytes);
        extras.putLong("SCHEDULING_TIME", SystemClock.elapsedRealtime());
        final JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, BackupUploaderService.class))
                .setExtras(extras)
                .setPeriodic(PERIOD_MS)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        if (jobScheduler.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS) {
            shouldScheduleBackupUploader = false;
            LogcatProxy.logForAutomation("MLS backup uploader scheduled");
        }
    }
}
