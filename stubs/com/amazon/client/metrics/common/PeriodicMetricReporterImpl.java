// Stand-in for the device metrics client library (outside code): once a period, each tracked
// event that gathered counters or timers is recorded through the factory and starts empty again.
package com.amazon.client.metrics.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PeriodicMetricReporterImpl implements PeriodicMetricReporter {
    private final MetricsFactory factory;
    private final List<MetricEvent> tracked = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService executor;

    public PeriodicMetricReporterImpl(MetricsFactory factory, String program, String source) {
        this.factory = factory;
    }

    @Override
    public MetricEvent createTrackedMetricEvent(String program, String source) {
        final MetricEvent event = factory.createConcurrentMetricEvent(program, source);
        tracked.add(event);
        return event;
    }

    @Override
    public synchronized void startRecordingPeriodically(long period, TimeUnit unit) {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            final Thread thread = new Thread(r, "PeriodicMetricReporter");
            thread.setDaemon(true);
            return thread;
        });
        executor.scheduleAtFixedRate(this::recordTracked, period, period, unit);
    }

    void recordTracked() {
        for (MetricEvent event : tracked) {
            if (event.hasData()) {
                factory.record(event.drainCopy());
            }
        }
    }
}
