/*
 * Builds metric events in steps, using a random UUID string as the handle for each pending event.
 * A caller creates an event, adds string, long or boolean dimensions under its UUID, and then
 * publishes it. Publishing removes the event, appends the common metrics and records it through
 * MinervaMetricsManager. init must run before any create or publish call, because the Minerva
 * manager is null until then. Any call with an unknown or already published UUID only logs a
 * warning.
 */
package com.amazon.alexa.datastore.metrics;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.amazon.minerva.client.common.api.MetricEvent;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.Validate;

public class MetricsManager {
    private static final String TAG = "MetricsManager";

    /**
     * Static, so pending events are shared by every instance; a concurrent map lets threads add
     * and publish at the same time. Entries leave only through publishEvent.
     */
    private static final Map<String, MetricEvent> UUID_TO_EVENT_MAP = new ConcurrentHashMap<>();

    private MinervaMetricsManager mMinervaMetricsManager;
    private TimerMetrics mTimerMetrics;
    private final Context mContext;
    private final ObjectMapper mObjectMapper;

    public MetricsManager(Context context) {
        Validate.notNull(context, "Context cannot be null");
        mContext = context;
        mObjectMapper = new ObjectMapper();
    }

    /**
     * Order matters: the Minerva manager must be initialised before TimerMetrics wraps it and
     * before any event can be created.
     */
    public void init() {
        mMinervaMetricsManager = new MinervaMetricsManager(mContext);
        mMinervaMetricsManager.init();
        mTimerMetrics = new TimerMetrics(mMinervaMetricsManager);
    }

    public MinervaMetricsManager getMinervaMetricsManager() {
        return mMinervaMetricsManager;
    }

    /**
     * Stores the fresh event under a new random UUID and returns that UUID as the caller's only
     * handle to it.
     */
    private String createEmptyMetricEvent() {
        MetricEvent metricEvent = getMinervaMetricsManager().getNewEmptyMetricEvent();
        String uuid = UUID.randomUUID().toString();
        UUID_TO_EVENT_MAP.put(uuid, metricEvent);
        return uuid;
    }

    public String createEmptyMetricEvent(String ingress) {
        String uuid = createEmptyMetricEvent();
        addString(uuid, "DS_Ingress", ingress);
        return uuid;
    }

    /**
     * Builds on the one-argument overload, so the event carries both DS_Ingress and
     * DS_Region_Name.
     */
    public String createEmptyMetricEvent(String ingress, String regionName) {
        String uuid = createEmptyMetricEvent(ingress);
        addString(uuid, "DS_Region_Name", regionName);
        return uuid;
    }

    public  void addString(String uuid, String name, String value) {
        MetricEvent metricEvent = UUID_TO_EVENT_MAP.get(uuid);
        if (metricEvent != null) {
            metricEvent.addString(name, value);
        } else {
            Log.w(TAG, String.format("Metric event with uuid %s doesn't exist", uuid));
        }
    }

    public void addLong(String uuid, String name, Long value) {
        MetricEvent metricEvent = UUID_TO_EVENT_MAP.get(uuid);
        if (metricEvent != null) {
            metricEvent.addLong(name, value);
        } else {
            Log.w(TAG, String.format("Metric event with uuid %s doesn't exist", uuid));
        }
    }

    /**
     * Removing before recording means a second publish of the same UUID finds nothing and only
     * warns. Common metrics are added here, at publish time, and not when the event is created.
     */
    public void publishEvent(String uuid) {
        MetricEvent metricEvent = UUID_TO_EVENT_MAP.remove(uuid);
        if (metricEvent != null) {
            getMinervaMetricsManager().addCommonMetrics(metricEvent);
            Log.d(TAG, String.format("Publishing metric event %s", metricEvent.toString()));
            getMinervaMetricsManager().record(metricEvent);
        } else {
            Log.w(TAG, String.format("Metric event with uuid %s doesn't exist", uuid));
        }
    }

    /**
     * Booleans are stored as longs, so true is recorded as 1 and false as 0.
     */
    public void addSuccess(String uuid, String name, boolean success) {
        MetricEvent metricEvent = UUID_TO_EVENT_MAP.get(uuid);
        if (metricEvent != null) {
            metricEvent.addLong(name, success ? 1L : 0L);
        } else {
            Log.w(TAG, String.format("Metric event with uuid %s doesn't exist", uuid));
        }
    }

    /**
     * Dispatches on the runtime type of each value. An Integer is not a Long, so Pair("count", 5)
     * autoboxed as an Integer reaches the warning branch and is dropped, and so is a null value.
     * The event is still published when publish is true, even if some dimensions were dropped.
     */
    public void recordDimensions(String uuid, List<Pair<String, Object>> dimensions, boolean publish) {
        for (Pair<String, Object> dimension : dimensions) {
            String key = dimension.first;
            Object value = dimension.second;
            if (value instanceof String) {
                addString(uuid, key, (String) value);
            } else if (value instanceof Long) {
                addLong(uuid, key, (Long) value);
            } else if (value instanceof Boolean) {
                addSuccess(uuid, key, (Boolean) value);
            } else {
                Log.w(TAG, String.format("Unexpected type of metric dimension received %s : %s", key, value));
            }
        }

        if (publish) {
            publishEvent(uuid);
        }
    }
}
