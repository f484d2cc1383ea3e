package com.amazon.alexa.flexiblemetrics.minerva;

import com.amazon.minerva.client.api.MetricEvent;
import com.amazon.minerva.client.api.Predefined;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Wraps a Minerva {@link MetricEvent} and keeps track of counters and timers for it.
 */
public class MinervaEvent {

    private static final String METRIC_VALUE = "MetricValue";
    private static final String TAG = "MinervaEvent";
    /**
     * Counters hold running totals per name, so each increment reports the cumulative value rather
     * than the delta.
     */
    private Map<String, Double> mCounters = new HashMap<>();
    private Map<String, MinervaTimer> mTimers = new HashMap<>();
    private MetricEvent mMetricEvent;

    public MinervaEvent(MetricEvent metricEvent) {
        mMetricEvent = metricEvent;
    }

    /**
     * Adds the given boolean associated with the given key to the metric
     */
    public void addBoolean(String key, boolean val) {
        mMetricEvent.addBoolean(key, val);
    }

    /**
     * Adds the given double associated with the given key to the metric
     */
    public void addDouble(String key, double val) {
        mMetricEvent.addDouble(key, val);
    }

    /**
     * Adds the given long associated with the given key to the metric.
     */
    public void addLong(String key, long val) {
        mMetricEvent.addLong(key, val);
    }

    /**
     * Adds a predefined datapoint to this event
     */
    public void addPredefined(Predefined predefinedKey) {
        mMetricEvent.addPredefined(predefinedKey);
    }

    /**
     * Adds the given String associated with the given key to the metric
     */
    public void addString(String key, String val) {
        mMetricEvent.addString(key, val);
    }

    /**
     * Adds a counter increment to the metric Minerva record.
     * this is what we report to the server (via addLong)
     */
    public void addCounter(Long incrementValue) {
        // Counters and durations share the MetricValue key, so adding both to one event writes to
        // the same field.
        mMetricEvent.addLong(METRIC_VALUE, incrementValue);
    }

    public void addDuration(Long durationValue) {
        mMetricEvent.addLong(METRIC_VALUE, durationValue);
    }

    public void addTimestamp(String key, Date timestamp) {
        mMetricEvent.addTimestamp(key, timestamp);
    }

    public void addTimestamp(String key, Date timestamp, TimeZone timezone) {
        mMetricEvent.addTimestamp(key, timestamp, timezone);
    }

    /**
     * Stored and added with new value
     */
    public void addTimer(String key, double value) {
        // Time added here accumulates on top of any elapsed time already held by the timer for
        // this key.
        MinervaTimer timer = getOrCreateTimer(key);
        timer.addTime(value);
        mTimers.put(key, timer);
    }

    /**
     * Starts a timer
     */
    public void startTimer(String key) {
        MinervaTimer timer = getOrCreateTimer(key);
        // Restarting resets elapsed time to zero, discarding both earlier measurements and time
        // added through addTimer.
        timer.startTimer();

        //to store the timer in the map in case it was initially null
        mTimers.put(key, timer);
    }

    /**
     * Stops the given timer and adds the duration (in ms) to the metric Minerva record.
     * If not first started via "startTimer", does nothing.
     */
    public void stopTimer(String key) {
        // The timer is created if absent; a fresh one has start time 0 and stops with a duration
        // of 0.
        MinervaTimer timer = getOrCreateTimer(key);
        // This throws only for a null key, because getOrCreateTimer never returns null for a
        // non-null key.
        if (timer == null) {
            throw new IllegalArgumentException("Timer is null. No Timer was stopped.");
        }
        double durationMs = timer.stopTimer();

        // A zero duration means the timer was never started, or it started and stopped within the
        // same millisecond; either way nothing is reported.
        if (durationMs == 0) {
            return;
        }
        //to store the timer in the map in case it was initially null
        mTimers.put(key, timer);
        //this is what we report to the server (via addLong)
        addDuration(((Double) durationMs).longValue());
    }

    public void removeTimer(String timerName) {
        mTimers.remove(timerName);
    }

    /**
     * Retrieves timer if present
     *
     * @param key The Id of the metric captured by the timer
     * @return The timer, or null if this is not found for this metrics
     */
    private MinervaTimer getTimer(String key) {
        if (key == null) {
            return null;
        } else if (!mTimers.containsKey(key)) {
            return null;
        } else {
            return mTimers.get(key);
        }
    }

    /**
     * Retrieves timer if present else creates a new timer
     *
     * @param key The Id of the metric captured by the timer
     * @return The timer, or null if the key is null
     */
    private MinervaTimer getOrCreateTimer(String key) {
        if (key == null) {
            return null;
        }
        MinervaTimer timer = mTimers.get(key);
        if (timer == null) {
            timer = new MinervaTimer();
        }
        return timer;
    }

    /**
     * Same as {@link #incrementCounter(String, double)}
     */
    public void addCounter(String counterName, double amount) {
        incrementCounter(counterName, amount);
    }

    public void incrementCounter(String counterName, double count) {
        double value;

        if (counterName == null) {
            throw new IllegalArgumentException("Counter cannot have null name. No Counter added or incremented.");
        }
        if (!mCounters.containsKey(counterName)) {
            value = 0;
        } else {
            // Existing totals carry over; incrementing "hits" by 2 and then by 3 stores 5.
            value = mCounters.get(counterName);
        }
        value += count;
        mCounters.put(counterName, value);

        // The counter is recorded after every increment, so the event receives the latest total
        // each time.
        recordCounter(counterName);
    }

    /**
     * Adds the current value of the counter to the metric.
     */
    private void recordCounter(String name) {
        addDouble(name, mCounters.get(name));
    }

    public void removeCounter(String counterName) {
        mCounters.remove(counterName);
    }

    /**
     * Clears counters and timers
     */
    public void clear() {
        // Only local state is cleared; values already added to the MetricEvent stay in it.
        mCounters.clear();
        mTimers.clear();
    }

    /**
     * Get MetricEvent Object for Minerva.record
     *
     * @return MetricEvent Object
     */
    public MetricEvent getMetricEvent() {
        return mMetricEvent;
    }

    protected Map getTimers() {
        return mTimers;
    }

    protected Map getCounters() {
        return mCounters;
    }

    private static class MinervaTimer {

        private long mStartTime;
        private long mEndTime;
        private double mElapsedTime;

        public MinervaTimer() {
            mStartTime = 0L;
            mEndTime = 0L;
            mElapsedTime = 0.0;
        }

        /**
         * Records a new start point for the given timer
         */
        public synchronized void startTimer() {
            // A wall-clock start of 0 marks the timer as not started, which stopTimer relies on.
            mStartTime = System.currentTimeMillis();
            mElapsedTime = 0;
        }

        /**
         * Records a new stopping point for the given timer
         */
        public synchronized double stopTimer() {

            if (mStartTime == 0) {
                return 0;
            }
            mEndTime = System.currentTimeMillis();
            // Elapsed time keeps time added through addTime, so a manual add of 10 ms before a 5
            // ms run gives 15.
            mElapsedTime = mElapsedTime + (mEndTime - mStartTime);
            // Resetting the start makes a second stop return 0 until the timer is started again.
            mStartTime = 0;
            return mElapsedTime;
        }

        public synchronized void addTime(double value) {
            mElapsedTime += value;
        }
    }
}
