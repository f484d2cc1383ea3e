/*
 * Checks how the recorder made by MetricsRecorderProvider hands each call to its publishers: a
 * plain IMetricsPublisher whose reportCount throws, and one that also implements
 * IPublisherSupportsMetadata. Both publishers log their calls as strings into separate lists, so
 * the test can compare exact order and arguments. The assertions show three things. Metadata from
 * an IMetricWithMetadata reaches only the metadata publisher's overloads. A throwing publisher
 * does not keep the same call from the other. One recorder call can turn into several publisher
 * calls, such as stopAndRestartTimer giving a stop followed by a start.
 */
package com.amazon.alexa.flexiblemetrics;

import static org.junit.Assert.assertEquals;

import com.amazon.alexa.flexiblemetrics.api.IMetricWithMetadata;
import com.amazon.alexa.flexiblemetrics.api.IMetricsPublisher;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexa.flexiblemetrics.api.IPublisherSupportsMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MetricsRecorderProviderTest {

    @Test
    public void metadataReachesOnlyPublishersThatTakeItAndOneFailureStopsNoOther() {
        final List<String> plainCalls = new ArrayList<>();
        final List<String> metadataCalls = new ArrayList<>();
        // The anonymous subclass makes reportCount throw, so the plain log never gets a count
        // entry, while the metadata publisher, listed second, must still get its count.
        final IMetricsRecorder recorder = new MetricsRecorderProvider(Arrays.asList(
                new CallLog(plainCalls) {
                    @Override
                    public void reportCount(String eventName, double count) {
                        throw new IllegalStateException("publisher down");
                    }
                },
                new MetadataCallLog(metadataCalls))).getMetricsRecorder();
        final IMetricWithMetadata metric = new IMetricWithMetadata() {
            @Override
            public Map<String, String> getMetadata() {
                return Collections.singletonMap("Annotation", "a");
            }

            @Override
            public String getKey() {
                return "M";
            }
        };

        // On the metadata publisher an occurrence arrives as a count of 1.0 carrying the metric's
        // metadata; the plain publisher throws here.
        recorder.recordOccurrence(metric);
        // Expected as a stop and then a start; only the stop carries metadata, and
        // cancelAndRestartTimer below gives a remove and then a start, with no metadata on either.
        recorder.stopAndRestartTimer(metric);
        recorder.cancelAndRestartTimer(metric);

        assertEquals(Arrays.asList("stop M", "start M", "remove M", "start M"), plainCalls);
        assertEquals(Arrays.asList("count M 1.0 {Annotation=a}", "stop M {Annotation=a}", "start M",
                "remove M", "start M"), metadataCalls);
    }

    /** Writes each call down; the plain publisher does not take metadata. */
    private static class CallLog implements IMetricsPublisher {
        /**
         * The list belongs to the test; each log only appends to it.
         */
        final List<String> calls;

        CallLog(List<String> calls) {
            this.calls = calls;
        }

        @Override
        public void reportCount(String eventName, double count) {
            calls.add("count " + eventName + " " + count);
        }

        @Override
        public void reportTimerEvent(String eventName, long elapsedTimeMS) {
            calls.add("timer " + eventName + " " + elapsedTimeMS);
        }

        @Override
        public void reportTimerStarted(String eventName) {
            calls.add("start " + eventName);
        }

        @Override
        public void reportTimerStopped(String eventName) {
            calls.add("stop " + eventName);
        }

        @Override
        public void removeTimer(String eventName) {
            calls.add("remove " + eventName);
        }
    }

    /**
     * Inherits the plain start and remove entries, so calls without a metadata form still appear
     * in this log.
     */
    private static class MetadataCallLog extends CallLog implements IPublisherSupportsMetadata {
        MetadataCallLog(List<String> calls) {
            super(calls);
        }

        @Override
        public void reportCount(String eventName, double count, Map<String, String> metadata) {
            calls.add("count " + eventName + " " + count + " " + metadata);
        }

        @Override
        public void reportTimerEvent(String eventName, long elapsedTimeMS, Map<String, String> metadata) {
            calls.add("timer " + eventName + " " + elapsedTimeMS + " " + metadata);
        }

        @Override
        public void reportTimerStopped(String eventName, Map<String, String> metadata) {
            calls.add("stop " + eventName + " " + metadata);
        }
    }
}
