/*
 * Builds one recorder over a fixed list of publishers and sends each metric call to each publisher
 * in turn. Every record method reads the metric key and passes a per-call lambda to forEach, which
 * looks up the metadata once. A publisher gets the metadata overload only when the metric
 * implements IMetricWithMetadata and the publisher implements IPublisherSupportsMetadata;
 * otherwise it gets the plain call. The restart methods are two record calls in sequence.
 */
package com.amazon.alexa.flexiblemetrics;

import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricWithMetadata;
import com.amazon.alexa.flexiblemetrics.api.IMetricsPublisher;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorderProvider;
import com.amazon.alexa.flexiblemetrics.api.IPublisherSupportsMetadata;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * Gives a recorder that hands every metric to each of the given publishers, with the metric's
 * metadata where both sides support it. A publisher that throws does not stop the others.
 */
public class MetricsRecorderProvider implements IMetricsRecorderProvider {

    private static final String TAG = FMLogTag.forClass(MetricsRecorderProvider.class);

    private final IMetricsRecorder metricsRecorder;

    public MetricsRecorderProvider(final List<IMetricsPublisher> metricsPublishers) {
        // copyOf takes a snapshot, so later changes to the caller's list do not reach the
        // recorder. It throws on a null list or a null element.
        metricsRecorder = new MetricsRecorder(ImmutableList.copyOf(metricsPublishers));
    }

    @Override
    public IMetricsRecorder getMetricsRecorder() {
        return metricsRecorder;
    }

    /**
     * One call on one publisher. A non-null metadata means the publisher is an
     * IPublisherSupportsMetadata and the overload should be used.
     */
    private interface PublisherCall {
        void run(IMetricsPublisher publisher, Map<String, String> metadata);
    }

    private static final class MetricsRecorder implements IMetricsRecorder {
        private final List<IMetricsPublisher> publishers;

        MetricsRecorder(final List<IMetricsPublisher> publishers) {
            this.publishers = publishers;
        }

        /** Metadata is null for a metric without it or a publisher that does not take it. */
        private void forEach(final IMetric metric, final PublisherCall call) {
            // Read once per record call and shared by all publishers. A metric whose getMetadata
            // returns null is treated like one without metadata.
            final Map<String, String> metadata = metric instanceof IMetricWithMetadata
                    ? ((IMetricWithMetadata) metric).getMetadata() : null;
            for (final IMetricsPublisher publisher : publishers) {
                try {
                    call.run(publisher, publisher instanceof IPublisherSupportsMetadata ? metadata : null);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Publisher failed on metric " + metric.getKey(), e);
                }
            }
        }

        @Override
        public void recordCount(final IMetric metric, final double count) {
            final String key = metric.getKey();
            forEach(metric, (publisher, metadata) -> {
                // The cast in the else branch holds because forEach passes non-null metadata only
                // to IPublisherSupportsMetadata publishers.
                if (metadata == null) {
                    publisher.reportCount(key, count);
                } else {
                    ((IPublisherSupportsMetadata) publisher).reportCount(key, count, metadata);
                }
            });
        }

        @Override
        public void recordOccurrence(final IMetric metric) {
            recordCount(metric, 1);
        }

        @Override
        public void recordTimerEvent(final IMetric metric, final long elapsedTimeMS) {
            final String key = metric.getKey();
            forEach(metric, (publisher, metadata) -> {
                if (metadata == null) {
                    publisher.reportTimerEvent(key, elapsedTimeMS);
                } else {
                    ((IPublisherSupportsMetadata) publisher).reportTimerEvent(key, elapsedTimeMS, metadata);
                }
            });
        }

        @Override
        public void startTimer(final IMetric metric) {
            final String key = metric.getKey();
            // reportTimerStarted has no metadata overload, so metadata is ignored here and in
            // removeTimer.
            forEach(metric, (publisher, metadata) -> publisher.reportTimerStarted(key));
        }

        @Override
        public void stopTimer(final IMetric metric) {
            final String key = metric.getKey();
            forEach(metric, (publisher, metadata) -> {
                if (metadata == null) {
                    publisher.reportTimerStopped(key);
                } else {
                    ((IPublisherSupportsMetadata) publisher).reportTimerStopped(key, metadata);
                }
            });
        }

        @Override
        public void removeTimer(final IMetric metric) {
            final String key = metric.getKey();
            forEach(metric, (publisher, metadata) -> publisher.removeTimer(key));
        }

        @Override
        public void cancelAndRestartTimer(final IMetric metric) {
            // Remove runs first so the old timer is dropped unreported before a new one starts
            // under the same key.
            removeTimer(metric);
            startTimer(metric);
        }

        @Override
        public void stopAndRestartTimer(final IMetric metric) {
            // Each loop covers all publishers. With publishers A and B, the calls are A stopped, B
            // stopped, A started, B started.
            stopTimer(metric);
            startTimer(metric);
        }
    }
}
