/*
 * Runs the periodic backup upload job that BackupUploaderScheduler registers. onStartJob reads the
 * directory, source group, storage limit and scheduling time from the job extras. It cancels the
 * job when any argument is unusable and skips runs within 30 minutes of scheduling. Otherwise it
 * uploads on a new thread through the SushiRecorder for those arguments and calls jobFinished when
 * that thread ends. When no events are left, it cancels the job and sets the scheduler's flag back
 * to true, so the next scheduleBackupUploader call registers the job again.
 */
package com.amazon.mls.config.internal.sushi.uploader;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.weblab.MlsWeblabs;
import com.amazon.mls.config.internal.sushi.SushiRecorder;

import java.io.File;

/**
 * JobService that uploads the pending sushi events of a recorder in the background. The upload
 * runs on a separate thread and jobFinished is called once the upload is done.
 */
@TargetApi(Build.VERSION_CODES.N)
public class BackupUploaderService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        LogcatProxy.logForAutomation("MLS backup uploader job started");
        // getString yields null and getLong yields 0 for a missing key, so the checks below also
        // catch extras that were never set.
        final String parentDir = jobParameters.getExtras().getString("PARENT_DIR");
        final String sourceGroup = jobParameters.getExtras().getString("SOURCE_GROUP");
        final long maxStorageBytes = jobParameters.getExtras().getLong("MAX_STORAGE_BYTES");
        final long schedulingTime = jobParameters.getExtras().getLong("SCHEDULING_TIME");
        final int jobId = jobParameters.getJobId();

        // Cancel the job when passed in arguments are null or not allowed
        if(parentDir == null) {
            cancelJob(jobId, "Cannot execute backup upload because parentDir is null");
            return false;
        }
        if(sourceGroup == null) {
            cancelJob(jobId, "Cannot execute backup upload because sourceGroup is null");
            return false;
        }
        if(maxStorageBytes <= 0) {
            cancelJob(jobId, "Cannot execute backup upload because maxStorageBytes is <= 0");
            return false;
        }

        // Prevents this from running for 30 mins after it is scheduled
        if(SystemClock.elapsedRealtime() - schedulingTime < 30 * DateUtils.MINUTE_IN_MILLIS) {
            LogcatProxy.logForAutomation("Not executing backup job because it was called to soon after it was scheduled");
            return false;
        }

        final Context androidContext = getApplicationContext();
        MlsWeblabs.getInstance(androidContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SushiRecorder sushiRecorder = SushiRecorder
                            .getSushiRecorderInstance(new File(parentDir), sourceGroup,
                                    maxStorageBytes, androidContext);

                    if (!sushiRecorder.hasEventsReadyForUpload()) {
                        LogcatProxy.log("Stopping MLS backup uploader because there are no more events to upload.");
                        cancelJob(jobId);
                        BackupUploaderScheduler.setShouldScheduleBackupUploader(true);
                    } else {
                        sushiRecorder.upload();
                    }
                } finally {
                    LogcatProxy.logForAutomation("MLS backup uploader upload finished");
                    // Runs even when getting the recorder or uploading throws; false asks the
                    // system not to reschedule this run as a failed one.
                    jobFinished(jobParameters, false);
                }
            }
        }).start();
        // True tells the system the work goes on in the worker thread until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Return false to avoid rescheduling
        return false;
    }

    /**
     * Used for unusable arguments: it logs an error and a counter, then cancels, and unlike the
     * no-events path it leaves the scheduler's flag as it is.
     */
    private void cancelJob(int jobId, String errorMessage) {
        LogcatProxy.log(LogLevel.ERROR, errorMessage);
        InternalMetrics.logCounter("sushi_backup_uploader_illegal_argument_exception_e");
        cancelJob(jobId);
    }

    private void cancelJob(int jobId) {
        JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(jobId);
        }
    }
}
