// Stand-in for the device metrics client library (outside code): a metric event of a program and
// source with its counters, timers and strings.
package com.amazon.client.metrics.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetricEvent {
    private final String program;
    private final String source;
    final Map<String, Double> counters = new LinkedHashMap<>();
    final Map<String, Double> timers = new LinkedHashMap<>();
    final Map<String, String> strings = new LinkedHashMap<>();
    private final Map<String, Long> runningTimers = new LinkedHashMap<>();

    public MetricEvent(String program, String source) {
        this.program = program;
        this.source = source;
    }

    public String getProgram() {
        return program;
    }

    public String getSource() {
        return source;
    }

    public synchronized void incrementCounter(String name, double amount) {
        counters.merge(name, amount, Double::sum);
    }

    public synchronized void addTimer(String name, double elapsedMs) {
        timers.merge(name, elapsedMs, Double::sum);
    }

    public synchronized void addString(String name, String value) {
        strings.put(name, value);
    }

    public synchronized void startTimer(String name) {
        runningTimers.put(name, System.nanoTime());
    }

    /** Adds the time since startTimer; a timer never started adds nothing. */
    public synchronized void stopTimer(String name) {
        final Long start = runningTimers.remove(name);
        if (start != null) {
            addTimer(name, (System.nanoTime() - start) / 1e6);
        }
    }

    synchronized boolean hasData() {
        return !counters.isEmpty() || !timers.isEmpty();
    }

    synchronized MetricEvent drainCopy() {
        final MetricEvent copy = new MetricEvent(program, source);
        copy.counters.putAll(counters);
        copy.timers.putAll(timers);
        copy.strings.putAll(strings);
        counters.clear();
        timers.clear();
        return copy;
    }

    @Override
    public synchronized String toString() {
        return program + "/" + source + " counters=" + counters + " timers=" + timers + " strings=" + strings;
    }
}
