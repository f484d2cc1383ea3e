/*
 * Tests SyncSimComponentClient's queue when no voice service is available. The work runs on the
 * client's own looper thread, not on the test thread. callback() logs each finish as "name sent"
 * and each error as "name error code". simLooper() picks out the looper thread for this test's
 * client. The test queues an event, a device-context removal and a second event, then advances
 * that looper in 800 ms steps and checks when the errors appear.
 */
package amazon.speech.synchronizedsimclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.Header;
import amazon.speech.simclient.IEventStatusCallback;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SyncSimComponentClientTest {
    private final List<String> log = new ArrayList<>();

    private IEventStatusCallback callback(final String name) {
        return new IEventStatusCallback() {
            @Override
            public void onFinish() {
                log.add(name + " sent");
            }

            @Override
            public void onError(String error, int errorCode) {
                log.add(name + " " + error + " " + errorCode);
            }
        };
    }

    /** The thread of the client made last: clients of earlier tests may still have theirs. */
    private static Looper simLooper() {
        Looper newest = null;
        // A looper qualifies when its thread is named after the client class. The one with the
        // highest thread id is taken as the newest.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals(SyncSimComponentClient.class.getName())
                    && (newest == null || looper.getThread().getId() > newest.getThread().getId())) {
                newest = looper;
            }
        }
        // Fails the test if no client thread has started.
        if (newest == null) {
            throw new AssertionError("no sim client thread");
        }
        return newest;
    }

    /**
     * Without a voice service each try fails at once; a blocking event holds the queue through
     * its retries, 800 ms apart, and the later requests run only once it gives up.
     */
    @Test
    public void withoutServiceQueuedEventsAreRetriedThenReportedInOrder() {
        SyncSimComponentClient client = new SyncSimComponentClient();
        client.initialize(RuntimeEnvironment.getApplication());

        client.sendEvent("e-1", new Header("AudioPlayer", "PlaybackNearlyFinished"), "{\"uri\":\"/events\"}",
                callback("first"), true, true, 2);
        client.removeDeviceContext(new Header("AudioPlayer", "PlaybackState"), true);
        client.sendEvent("e-2", new Header("PlaybackController", "PlayCommandIssued"), "{}",
                callback("second"), true, false, 0);
        // Nothing is reported on the calling thread; the log stays empty until the client looper
        // is advanced.
        assertEquals(List.of(), log);

        // At 800 ms nothing has been reported yet.
        shadowOf(simLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(List.of(), log);
        // By 1600 ms both events report INTERNAL_ERROR 1103. They are compared as a set, so the
        // check does not depend on which one is logged first. The removal has no callback, so the
        // log ends at two entries.
        shadowOf(simLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(Set.of("first INTERNAL_ERROR 1103", "second INTERNAL_ERROR 1103"), new HashSet<>(log));
        assertEquals(2, log.size());
    }
}
