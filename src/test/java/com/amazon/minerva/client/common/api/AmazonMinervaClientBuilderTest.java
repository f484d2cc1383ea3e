/*
 * Builds a client whose child-profile and user-control checks read two test fields through
 * lambdas. It then records three events, flipping those fields between calls. Because the lambdas
 * read the fields when each event is recorded, the three events meet a child profile, an opted-out
 * user, and finally an allowed one. Only the last event should be stored, with the configured
 * device type filled into its predefined field.
 */
package com.amazon.minerva.client.common.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.amazon.mls.config.internal.sushi.uploader.BackupUploaderScheduler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AmazonMinervaClientBuilderTest {
    private Context context;
    /**
     * The verifier lambdas read this field through the test instance on every call, so each change
     * made in the test is seen by the next record.
     */
    private boolean child;
    private boolean collectionEnabled;

    @Before
    public void setUp() {
        BackupUploaderScheduler.setShouldScheduleBackupUploader(true);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void androidClientKeepsEventsOnlyWhenTheUserAllowsIt() throws Exception {
        final AmazonMinerva client = AmazonMinervaClientBuilder.standard(context)
                .withRegion("us-east-1")
                .withDeviceType("TESTTYPE")
                .withOAuthProvider(() -> null)
                .withChildProfileVerifier(() -> child)
                .withUserControlVerifier(() -> collectionEnabled)
                .build();

        child = true;
        collectionEnabled = true;
        client.record(event("child"));
        child = false;
        collectionEnabled = false;
        client.record(event("optedOut"));
        collectionEnabled = true;
        client.record(event("allowed"));

        final File[] files = new File(context.getFilesDir(), "minerva/us-east-1").listFiles();
        assertEquals(1, files.length);
        final String content = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // The stored text is left open at the end, so appending "]}" completes a JSON object whose
        // events array can then be read.
        final JSONObject data = new JSONObject(content + "]}").getJSONArray("events").getJSONObject(0)
                .getJSONObject("data");
        assertEquals(1, new JSONObject(content + "]}").getJSONArray("events").length());
        assertEquals("allowed", data.getString("DS_Client_Name"));
        assertEquals("TESTTYPE", data.getString("DEVICE_TYPE"));
    }

    /**
     * Each event carries its own name in DS_Client_Name, so the stored one can be identified. Each
     * also asks for the predefined device type, which the test expects to read as TESTTYPE.
     */
    private static MetricEvent event(String name) {
        final MetricEvent event = new MetricEvent("x91b493h", "ql2o/2/02330460", 100);
        event.addString("DS_Client_Name", name);
        event.addPredefined(Predefined.DEVICE_TYPE);
        return event;
    }
}
