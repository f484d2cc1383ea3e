/*
 * Fixes how RequestQueue orders its work: one request runs at a time, and a retry keeps the
 * current request at the head. Finishing a request starts the next one, skipping any that finished
 * while they waited. A try that is left unfinished times out on the main looper. request() builds
 * a QueueRequest that logs each invocation with its retry number and queue id, and each timeout
 * with its retry number, into log.
 */
package amazon.speech.simclient.common.queue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.common.queue.delay.Delay;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
    private final List<String> log = new ArrayList<>();
    private final RequestQueue queue = new RequestQueue();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private QueueRequest request(final String name, long timeoutMillis) {
        return new QueueRequest(new Delay() {
            @Override
            public long delay(int retryNumber) {
                // The timeout grows with each retry. For 1000 ms, try 0 times out after 1000 ms
                // and try 1 after 2000 ms.
                return timeoutMillis * (retryNumber + 1);
            }
        }, null, handler) {
            @Override
            protected void onInvoke(InvocationMetadata metadata) {
                // Queue ids count the requests enqueued on this queue, starting from 1.
                log.add(name + " try " + metadata.retryNumber() + " #" + metadata.queueRequestId());
            }

            @Override
            protected void onTimeout(InvocationMetadata metadata) {
                log.add(name + " timeout " + metadata.retryNumber());
            }
        };
    }

    @Test
    public void requestsRunOneAtATimeAndRetriesKeepTheQueue() {
        QueueRequest first = request("a", 1000);
        QueueRequest second = request("b", 1000);
        queue.enqueue(first);
        queue.enqueue(second);
        queue.enqueue(new AutoFinishQueueRequest() {
            @Override
            protected void onInvoke(int invocations) {
                log.add("c invocations " + invocations);
            }
        });
        // Only the head request runs on enqueue; b and c wait.
        assertEquals(List.of("a try 0 #1"), log);

        // retry runs a again with retry number 1. The second onFinished and the retry after
        // finishing add nothing to the log. Finishing a starts b as id 2.
        first.retry();
        first.onFinished();
        first.onFinished();
        first.retry();
        assertEquals(List.of("a try 0 #1", "a try 1 #1", "b try 0 #2"), log);

        second.onFinished();
        // The auto-finishing request reports one invocation and ends itself, so d, enqueued
        // afterwards, starts at once as id 4.
        assertEquals("c invocations 1", log.get(3));
        queue.enqueue(request("d", 1000));
        assertEquals("d try 0 #4", log.get(4));
    }

    @Test
    public void unfinishedTriesTimeOutAndFinishedOnesDoNot() {
        QueueRequest slow = request("a", 1000);
        queue.enqueue(slow);
        // Exactly 1000 ms fires the timeout for try 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        slow.retry();
        // Try 1 times out after 2000 ms. At 1999 ms it is one millisecond short, and the next
        // millisecond fires it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(List.of("a try 0 #1", "a timeout 0", "a try 1 #1"), log);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("a timeout 1", log.get(3));

        QueueRequest quick = request("b", 1000);
        // Finishing a lets b start at once when it is enqueued. Finishing b right away means no
        // timeout for b fires, even after 5000 ms.
        slow.onFinished();
        queue.enqueue(quick);
        quick.onFinished();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(List.of("a try 0 #1", "a timeout 0", "a try 1 #1", "a timeout 1", "b try 0 #2"), log);
    }

    @Test
    public void aRequestFinishedWhileWaitingIsSkippedAndTheNextOneRuns() {
        QueueRequest first = request("a", 1000);
        QueueRequest second = request("b", 1000);
        queue.enqueue(first);
        queue.enqueue(second);
        queue.enqueue(request("c", 1000));

        // b finished while it was still waiting, so finishing a skips b and starts c, which keeps
        // id 3.
        second.onFinished();
        first.onFinished();

        assertEquals(List.of("a try 0 #1", "c try 0 #3"), log);
    }
}
