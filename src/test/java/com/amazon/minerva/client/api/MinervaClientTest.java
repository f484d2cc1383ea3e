/*
 * Records six metric events through a client built for us-east-1. Five of them each break one
 * rule, and one is well formed. It then shuts the client down and reads what the client stored.
 * Exactly one file must exist under minerva/us-east-1 in the files directory, and it must contain
 * exactly one groupId, meaning only a single event was written.
 */
package com.amazon.minerva.client.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.amazon.mls.config.internal.sushi.uploader.BackupUploaderScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MinervaClientTest {
    private Context context;
    private AmazonMinerva client;

    @Before
    public void setUp() {
        BackupUploaderScheduler.setShouldScheduleBackupUploader(true);
        context = RuntimeEnvironment.getApplication();
        client = AmazonMinervaClientBuilder.standard(context).withRegion("us-east-1").build();
    }

    @Test
    public void eventsBreakingTheRulesAreRefusedAndTheRestKept() throws Exception {
        // The third constructor argument is 100 here and 0 for badRate, and the test expects the
        // event with 0 to be refused.
        final MetricEvent nullValue = new MetricEvent("nof84mig", "1ik8/2/03330400", 100);
        nullValue.addLong("DispatchToVisualMs_nps", null);
        final MetricEvent badRate = new MetricEvent("nof84mig", "1ik8/2/03330400", 0);
        badRate.addLong("DispatchToVisualMs", 5L);
        final MetricEvent noData = new MetricEvent("nof84mig", "1ik8/2/03330400");
        noData.addPredefined(Predefined.MODEL);
        final MetricEvent longString = new MetricEvent("nof84mig", "1ik8/2/03330400");
        // new char[2000] holds 2000 NUL characters, and replacing each with x gives a string of
        // 2000 characters.
        longString.addString("SequenceId", new String(new char[2000]).replace('\0', 'x'));
        final MetricEvent noGroup = new MetricEvent("", "1ik8/2/03330400");
        noGroup.addLong("DispatchToVisualMs", 5L);
        final MetricEvent valid = new MetricEvent("nof84mig", "1ik8/2/03330400");
        valid.addLong("DispatchToVisualMs", 5L);

        for (MetricEvent event : new MetricEvent[] {nullValue, badRate, noData, longString, noGroup, valid}) {
            client.record(event);
        }
        // The directory is listed only after shutdown has returned.
        client.shutdown();

        final File[] files = new File(context.getFilesDir(), "minerva/us-east-1").listFiles();
        assertEquals(1, files.length);
        final String content = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // Splitting on the quoted key gives one more piece than there are occurrences, so
        // subtracting one counts them. A result of one means one event.
        assertEquals(1, content.split("\"groupId\"").length - 1);
    }
}
