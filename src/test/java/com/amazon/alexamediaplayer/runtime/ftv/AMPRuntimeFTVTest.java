/*
 * Checks the setup that the application Robolectric creates for this test leaves behind. The
 * metrics program name must equal the application class's simple name and the source name must be
 * "AMP". The default EventBus must have a subscriber for SubscriberExceptionEvent, which logs an
 * exception thrown by another subscriber instead of letting it escape.
 */
package com.amazon.alexamediaplayer.runtime.ftv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.alexamediaplayer.runtime.metrics.MediaRuntimeMetricsConfiguration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AMPRuntimeFTVTest {

    public static class ThrowingSubscriber {
        @Subscribe
        public void onEvent(String event) {
            throw new IllegalStateException("boom");
        }
    }

    @Test
    public void onCreateNamesTheMetricProgramAndInstallsTheDefaultBus() {
        assertEquals(RuntimeEnvironment.getApplication().getClass().getSimpleName(),
                MediaRuntimeMetricsConfiguration.getMediaRuntimeProgramName());
        assertEquals("AMP", MediaRuntimeMetricsConfiguration.getMediaRuntimeSourceName());

        EventBus bus = EventBus.getDefault();
        // The exception handler must already be registered before the throwing subscriber is
        // added.
        assertTrue(bus.hasSubscriberForEvent(SubscriberExceptionEvent.class));
        bus.register(new ThrowingSubscriber());
        bus.post("event");  // the subscriber's exception is delivered as an event, not thrown
        // The log line must carry the exception's message, "boom".
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("threw an exception [boom]")));
    }
}
