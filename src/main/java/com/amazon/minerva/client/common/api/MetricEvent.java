package com.amazon.minerva.client.common.api;

import com.amazon.minerva.client.common.internal.MetricEventAdapter;
import com.amazon.minerva.client.common.internal.android.AndroidMetricEventAdapter;
import com.amazon.minerva.client.common.internal.fireos.FireOSMetricEventAdapter;
import com.amazon.minerva.client.common.internal.util.DevicePlatformIdentifierUtil;

/**
 * This class is used to represent the telemetry for a particular event in the client application
 */
public class MetricEvent {
    /**
     * Set once in the public constructor. It stays null when the protected constructor is used, so
     * the add methods would then throw NullPointerException.
     */
    private MetricEventAdapter mMetricEventDelegate;
    private DevicePlatformIdentifierUtil mDevicePlatformIdentifierUtil
            = DevicePlatformIdentifierUtil.getInstance();

    /**
     * Constructor for MetricEvent instances
     * @param schemaName the schema name defining data collected
     * @param schemaVersion the version of the schema
     * @param priority the priority of the event
     */
    public MetricEvent(String schemaName,
                       String schemaVersion,
                       int priority) {
        // The platform is checked on every construction. Each event gets the adapter type that
        // matches the client delegate chosen the same way in AmazonMinervaImpl.
        if (mDevicePlatformIdentifierUtil.isDevicePlatformFireOS()) {
            mMetricEventDelegate = new FireOSMetricEventAdapter(schemaName, schemaVersion, priority);
        } else {
            mMetricEventDelegate = new AndroidMetricEventAdapter(schemaName, schemaVersion, priority);
        }
    }

    /**
     * This no-arg constructor leaves the delegate unset. It is meant for subclasses that supply
     * their own behaviour.
     */
    protected MetricEvent() {
    }

    /**
     * Used to add a pre-defined key-value pair to the MetricEvent.
     * @param predefined the predefined object that is being added
     */
    public void addPredefined(Predefined predefined) {
        mMetricEventDelegate.addPredefined(predefined);
    }

    /**
     * Used to add a <Key,Value> pair of type Long to the MetricEvent
     * @param key the Key for this data piece
     * @param value the Value for this data piece
     */
    public void addLong(String key, long value) {
        mMetricEventDelegate.addLong(key, value);
    }

    /**
     * Used to add a <Key,Value> pair of type String to the MetricEvent
     * @param key the Key for this data piece
     * @param value the Value for this data piece
     */
    public void addString(String key, String value) {
        mMetricEventDelegate.addString(key, value);
    }

    /**
     * The Android client adapter casts this value to AndroidMetricEventAdapter. The platform
     * checks for events and clients must agree, or record() fails with ClassCastException.
     */
    public MetricEventAdapter getMetricEventDelegate() {
        return mMetricEventDelegate;
    }
}
