/*
 * Checks how the metric receiver derives the last displayed timestamp from RenderDocument metric
 * broadcasts. metric sends one broadcast, adding a presentation session id only when one is given,
 * and idles the main looper so the broadcast is handled. timestamps builds the JSON payload from
 * alternating name and timestamp strings.
 */
package com.amazon.alexamediaplayer.runtime.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConvergedRuntimeMetricReceiverTest {

    @Before
    public void noSegmentYet() {
        // The segment is cleared before each test, so the first metric without a session id finds
        // no segment and is dropped.
        new ConvergedRuntimeMetricReceiver().clearSegmentId();
    }

    private static void metric(String presentationSessionId, String payload) {
        Intent intent = new Intent("com.amazon.alexamediaplayer.runtime.CONVERGED_RUNTIME_METRIC")
                .putExtra("name", "RenderDocument").putExtra("payload", payload);
        if (presentationSessionId != null) {
            intent.putExtra("presentationSessionId", presentationSessionId);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String timestamps(String... namesAndTimes) {
        StringBuilder payload = new StringBuilder("{\"payload\":[");
        // Arguments must come in name/timestamp pairs, and a comma goes before every entry but the
        // first. For example ("a","t1","b","t2") yields
        // {"payload":[{"name":"a","timestamp":"t1"},{"name":"b","timestamp":"t2"}]}.
        for (int i = 0; i < namesAndTimes.length; i += 2) {
            payload.append(i == 0 ? "" : ",").append("{\"name\":\"").append(namesAndTimes[i])
                    .append("\",\"timestamp\":\"").append(namesAndTimes[i + 1]).append("\"}");
        }
        return payload.append("]}").toString();
    }

    @Test
    public void theLastDisplayEventOfASegmentSetsTheDisplayedTimestamp() {
        // Events before any segment is known are dropped.
        metric(null, timestamps("DisplayedDocument", "t0"));
        assertNotEquals("t0", ConvergedRuntimeMetricReceiver.getLastDisplayedTimestamp());

        // Within one payload the last display event wins. UpdatedScreen at t3 overrides
        // DisplayedDocument at t1, and APLDirectiveReceived at t2 is not expected to set it.
        metric("session-1", timestamps("DisplayedDocument", "t1", "APLDirectiveReceived", "t2", "UpdatedScreen", "t3"));
        assertEquals("t3", ConvergedRuntimeMetricReceiver.getLastDisplayedTimestamp());
        // Without ids an event belongs to the segment seen last.
        metric(null, timestamps("DisplayedDocument", "t4"));
        assertEquals("t4", ConvergedRuntimeMetricReceiver.getLastDisplayedTimestamp());
    }
}
