/*
 * Runs a MinervaMetricsPublisher behind a MetricsRecorderProvider under Robolectric and reads back
 * the events the Minerva client writes under the app's files directory. setUp sets a static flag
 * on the backup uploader scheduler, builds the client for one region and makes a recorder whose
 * only publisher is the Minerva publisher. Each test records counts, occurrences or timers with
 * metadata, then keptEvents gathers every stored event into one JSON array. The assertions check
 * the group id, schema id and data fields of the events that were kept, and that events breaking
 * their schema are not stored.
 */
package com.amazon.alexa.flexiblemetrics.minerva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amazon.alexa.flexiblemetrics.MetricsRecorderProvider;
import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricWithMetadata;
import com.amazon.alexa.flexiblemetrics.api.IMetricsPublisher;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.minerva.client.api.AmazonMinervaClientBuilder;
import com.amazon.mls.config.internal.sushi.uploader.BackupUploaderScheduler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MinervaMetricsPublisherTest {
    private Context context;
    private IMetricsRecorder recorder;

    @Before
    public void setUp() {
        // Static, so the flag is set before the client is built and stays set for later tests in
        // the same process.
        BackupUploaderScheduler.setShouldScheduleBackupUploader(true);
        context = RuntimeEnvironment.getApplication();
        final IMetricsPublisher publisher = new MinervaMetricsPublisher(
                AmazonMinervaClientBuilder.standard(context).withRegion("us-east-1").build(), "Program", "AMP");
        recorder = new MetricsRecorderProvider(Collections.singletonList(publisher)).getMetricsRecorder();
    }

    @Test
    public void countAndTimerReachMinervaWithTheirSchemaFields() throws Exception {
        // Recorded as 2.7; the assertion reads it with getLong, which truncates a double, so it
        // expects 2.
        recorder.recordCount(metric("AudioPlaybackTime", Collections.singletonMap("Annotation", "track")), 2.7);
        recorder.startTimer(metric("directiveReceiveToPlaying", Collections.emptyMap()));
        // Real time passes here, so the elapsed time stopTimer reports is at least 30 ms, which
        // the timer assertion relies on.
        Thread.sleep(30);
        recorder.stopTimer(metric("directiveReceiveToPlaying", Collections.emptyMap()));

        final JSONArray events = keptEvents();
        assertEquals(2, events.length());
        final JSONObject count = events.getJSONObject(0);
        // The count and timer events are expected under different group ids, each compared as a
        // literal.
        assertEquals("pt42lwqi", count.getString("groupId"));
        assertEquals("73jl/2/01330400", count.getString("schemaId"));
        final JSONObject data = count.getJSONObject("data");
        assertEquals("AudioPlaybackTime", data.getString("MetricName"));
        assertEquals(2, data.getLong("MetricValue"));
        assertEquals("track", data.getString("Annotation"));
        // The data must carry a MODEL field but no CUSTOMER_ID field.
        assertTrue(data.has("MODEL"));
        assertFalse(data.has("CUSTOMER_ID"));
        final JSONObject timer = events.getJSONObject(1);
        assertEquals("1dcna4eo", timer.getString("groupId"));
        assertTrue(timer.getJSONObject("data").getLong("MetricValue") >= 30);
        // A timer recorded with empty metadata is expected to store the Annotation value
        // "default".
        assertEquals("default", timer.getJSONObject("data").getString("Annotation"));
    }

    @Test
    public void eventBreakingItsSchemaIsRefused() throws Exception {
        // A metadata key with a space, a string where MetricValue is expected, and a metric name
        // not in any schema are each expected to be refused; only WhaLoadError below is stored.
        recorder.recordCount(metric("AudioPlaybackTime", Collections.singletonMap("bad key", "x")), 1);
        recorder.recordCount(metric("AudioPlaybackTime", Collections.singletonMap("MetricValue", "one")), 1);
        recorder.recordOccurrence(metric("NotInAnySchema", Collections.emptyMap()));
        recorder.recordOccurrence(metric("WhaLoadError", Collections.emptyMap()));

        final JSONArray events = keptEvents();
        assertEquals(1, events.length());
        assertEquals("WhaLoadError", events.getJSONObject(0).getJSONObject("data").getString("MetricName"));
    }

    private static IMetric metric(final String key, final Map<String, String> metadata) {
        return new IMetricWithMetadata() {
            @Override
            public Map<String, String> getMetadata() {
                return metadata;
            }

            @Override
            public String getKey() {
                return key;
            }
        };
    }

    /** The events in the Minerva client's Sushi files; the open file gets its closing suffix here. */
    private JSONArray keptEvents() throws Exception {
        final JSONArray events = new JSONArray();
        // listFiles gives null when the folder does not exist yet, which is treated as no events.
        final File[] files = new File(context.getFilesDir(), "minerva/us-east-1").listFiles();
        if (files == null) {
            return events;
        }
        for (File file : files) {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (!content.endsWith("]}")) {
                content += "]}";
            }
            // Each file holds a JSON object whose "events" array is appended to the result, file
            // by file in the order listFiles returns them.
            final JSONArray fileEvents = new JSONObject(content).getJSONArray("events");
            for (int i = 0; i < fileEvents.length(); i++) {
                events.put(fileEvents.get(i));
            }
        }
        return events;
    }
}
