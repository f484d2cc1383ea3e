/*
 * Tests the backup upload job against a local HTTP server. Events are written through a
 * SushiRecorder, the scheduler is asked to schedule the backup uploader, and the pending job's
 * service is then started by hand after the clock is advanced. The endpoint system property points
 * the uploader at the server. The server's handler records each request body and replies with
 * whatever is in the status field, which lets a test make an upload fail. runScheduledJob plays
 * the system's part and waits for the job to report that it has finished. tearDown clears the
 * property and stops the server.
 */
package com.amazon.mls.config.internal.sushi.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.PersistableBundle;

import com.amazon.mls.config.internal.sushi.SushiRecorder;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BackupUploaderServiceTest {
    /**
     * 1 << 20 is 1,048,576, passed as the last argument to both the recorder and the scheduler.
     */
    private static final long MAX_BYTES = 1 << 20;

    /**
     * Copy-on-write because the server's thread adds to the list while the test thread reads it.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private Context context;
    private JobScheduler jobScheduler;
    private HttpServer server;
    /**
     * Read by the server's handler on each request; a test sets it to 500 to make an upload fail.
     */
    private int status = 200;
    private File parentDir;

    @Before
    public void setUp() throws Exception {
        BackupUploaderScheduler.setShouldScheduleBackupUploader(true);
        context = RuntimeEnvironment.getApplication();
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        parentDir = new File(context.getFilesDir(), "sushi");
        // Uses the loopback address with port 0 to get a free port, and the endpoint property
        // reads that port back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends headers with no response body, and close then ends the
            // exchange.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.setProperty(SushiFileUploader.ENDPOINT_PROPERTY,
                "http://localhost:" + server.getAddress().getPort() + "/upload");
    }

    @After
    public void tearDown() {
        System.clearProperty(SushiFileUploader.ENDPOINT_PROPERTY);
        server.stop(0);
    }

    @Test
    public void scheduledBackupUploadSendsTheWrittenEvents() throws Exception {
        final SushiRecorder recorder = recorder();
        recorder.record("{\"n\":1}");
        recorder.record("{\"n\":2}");
        // Both events are flushed before the job is scheduled.
        recorder.flush();
        BackupUploaderScheduler.scheduleBackupUploader(context, parentDir, "us-east-1", MAX_BYTES);

        assertTrue(runScheduledJob());
        final JSONArray events = new JSONObject(received.get(0)).getJSONArray("events");
        assertEquals(2, events.length());
        assertEquals(2, events.getJSONObject(1).getInt("n"));
        assertFalse(recorder.hasEventsReadyForUpload());
        assertEquals(0, new File(parentDir, "us-east-1").listFiles().length);
    }

    @Test
    public void failedUploadKeepsTheFileAndAnEmptyRunEndsTheJob() throws Exception {
        final SushiRecorder recorder = recorder();
        recorder.record("{\"n\":1}");
        recorder.flush();
        BackupUploaderScheduler.scheduleBackupUploader(context, parentDir, "us-east-1", MAX_BYTES);

        // With 500 the first run fails, yet the job still reports finished and the event stays
        // ready for upload.
        status = 500;
        assertTrue(runScheduledJob());
        assertTrue(recorder.hasEventsReadyForUpload());
        status = 200;
        // The second run, with status 200, sends a body equal to the first, which shows the kept
        // file was sent again unchanged.
        assertTrue(runScheduledJob());
        assertEquals(2, received.size());
        assertEquals(received.get(0), received.get(1));

        // A third run with nothing left to upload finishes and leaves no pending job. Scheduling
        // again must then create a new one.
        assertTrue(runScheduledJob());
        assertNull(jobScheduler.getPendingJob(BackupUploaderScheduler.JOB_ID));
        BackupUploaderScheduler.scheduleBackupUploader(context, parentDir, "us-east-1", MAX_BYTES);
        assertNotNull(jobScheduler.getPendingJob(BackupUploaderScheduler.JOB_ID));
    }

    @Test
    public void jobStartedTooSoonAfterSchedulingDoesNothing() throws Exception {
        final SushiRecorder recorder = recorder();
        recorder.record("{\"n\":1}");
        recorder.flush();
        BackupUploaderScheduler.scheduleBackupUploader(context, parentDir, "us-east-1", MAX_BYTES);
        final JobInfo job = jobScheduler.getPendingJob(BackupUploaderScheduler.JOB_ID);

        final BackupUploaderService service = Robolectric.setupService(BackupUploaderService.class);
        // No clock advance is made before this start, unlike in runScheduledJob, and the job is
        // expected to decline, send nothing and stay pending.
        assertFalse(service.onStartJob(parameters(job.getId(), job.getExtras())));
        assertTrue(received.isEmpty());
        assertNotNull(jobScheduler.getPendingJob(BackupUploaderScheduler.JOB_ID));
    }

    /**
     * Uses the same parent directory, region and byte value that the tests pass to the scheduler.
     */
    private SushiRecorder recorder() {
        return SushiRecorder.getSushiRecorderInstance(parentDir, "us-east-1", MAX_BYTES, context);
    }

    /** Does the system's part: starts the pending job's service 31 minutes on and waits for it. */
    private boolean runScheduledJob() throws Exception {
        // Fails if nothing is pending or if the pending job names a different service class.
        final JobInfo job = jobScheduler.getPendingJob(BackupUploaderScheduler.JOB_ID);
        assertNotNull(job);
        assertEquals(BackupUploaderService.class.getName(), job.getService().getClassName());
        // Moves the clock 31 minutes forward before starting the service, which is the gap the
        // too-soon test leaves out.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        final BackupUploaderService service = Robolectric.setupService(BackupUploaderService.class);
        final boolean started = service.onStartJob(parameters(job.getId(), job.getExtras()));
        // Waits in sleeps of 25 ms, at most 200 times (about five seconds), for the service to
        // report finished. A start that returned false skips the wait.
        for (int i = 0; i < 200 && started && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(25);
        }
        // True only if the job started and also finished within that wait.
        return started && shadowOf(service).getIsJobFinished();
    }

    /**
     * Builds JobParameters through a non-public constructor by reflection. Each int parameter gets
     * 0 except the third, which gets jobId. Booleans get false, PersistableBundle parameters get
     * the extras, and parameters of any other type stay null. It uses the first constructor with
     * more than three parameters whose third parameter is an int, and throws IllegalStateException
     * if no constructor matches.
     */
    private static JobParameters parameters(int jobId, PersistableBundle extras) throws Exception {
        for (Constructor<?> constructor : JobParameters.class.getDeclaredConstructors()) {
            final Class<?>[] types = constructor.getParameterTypes();
            final Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == int.class) {
                    args[i] = i == 2 ? jobId : 0;
                } else if (types[i] == boolean.class) {
                    args[i] = false;
                } else if (types[i] == PersistableBundle.class) {
                    args[i] = extras;
                }
            }
            if (types.length > 3 && types[2] == int.class) {
                constructor.setAccessible(true);
                return (JobParameters) constructor.newInstance(args);
            }
        }
        throw new IllegalStateException("No JobParameters constructor");
    }
}
