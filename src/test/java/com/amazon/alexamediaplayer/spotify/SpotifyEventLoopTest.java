/*
 * Checks that SpotifyEventLoop does not retry an SDK start that has already failed. The loop's
 * thread gets an SDK whose init always fails. The first ensureEventLoopInitialized call must
 * return true, and once the thread has had time to finish, a second call must return false.
 */
package com.amazon.alexamediaplayer.spotify;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.alexa.flexiblemetrics.MetricsRecorderProvider;
import com.amazon.alexa.flexiblemetrics.api.IMetricsPublisher;
import com.amazon.alexamediaplayer.configuration.SpotifyConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpotifyEventLoopTest {

    @Test
    public void failedInitIsNotStartedAgain() throws Exception {
        // Null constructor arguments are enough here because init is overridden to return false
        // whatever arguments it gets, so any init the thread runs fails.
        final NativeSDKWrapper sdk = new NativeSDKWrapper(null, null) {
            @Override
            public synchronized boolean init(String uniqueId, String displayName, String modelName,
                                             String brandName, String clientId, int productId) {
                return false;
            }
        };
        final SpotifyEventLoop loop = new SpotifyEventLoop();
        final SpotifyEventLoopThread thread = new SpotifyEventLoopThread(loop, null,
                SpotifyConfiguration.builder().displayName("Kitchen").build(), null,
                new MetricsRecorderProvider(new ArrayList<IMetricsPublisher>()).getMetricsRecorder(), sdk);
        // The thread is attached to the loop before the first ensureEventLoopInitialized call, so
        // that call works on this thread and its failing SDK.
        loop.setSpotifyEventLoopThread(thread);

        assertTrue(loop.ensureEventLoopInitialized());
        // join waits at most 10000 ms, so the test cannot hang; the second check relies on the
        // failed init having happened within that time.
        thread.join(10000);

        assertFalse(loop.ensureEventLoopInitialized());
    }
}
