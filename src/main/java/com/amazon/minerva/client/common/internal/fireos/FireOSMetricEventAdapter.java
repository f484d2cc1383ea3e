package com.amazon.minerva.client.common.internal.fireos;

import android.util.Log;

import com.amazon.minerva.client.api.MetricEvent;
import com.amazon.minerva.client.common.api.Predefined;
import com.amazon.minerva.client.common.internal.MetricEventAdapter;

/**
 * This class is the client interface to record data points against a metric event in Metrics.
 * It provides methods to add data points to the metric event.
 */
public class FireOSMetricEventAdapter implements MetricEventAdapter {

    /**
     * Stays null when the no-argument constructor is used, so every add method and
     * getFireOsMetricEvent depend on the name-based constructor having run.
     */
    private MetricEvent mFireOsMetricEvent;

    /**
     * A constructor that should typically be used when a client creates a metric event.
     *
     * @param name The name of the metric event.
     * @param marketplaceId The marketplace ID associated with the metric event.
     * @param version The version for the metric event.
     */
    public FireOSMetricEventAdapter(final String name, final String marketplaceId, final int version) {
        mFireOsMetricEvent = new MetricEvent(name, marketplaceId, version);
    }

    /**
     * A constructor that creates the adapter without an underlying metric event.
     */
    public FireOSMetricEventAdapter() {}

    /**
     * This method adds a predefined to the metric event.
     *
     * @param predefined {@link com.amazon.minerva.client.common.api.Predefined} to add to the metric event
     */
    @Override
    public void addPredefined(final Predefined predefined) {
        // Maps each common Predefined to the Fire OS Predefined of the same name, since the two
        // enums are distinct types and cannot be passed across directly.
        final com.amazon.minerva.client.api.Predefined fireOSPredefined;
        switch (predefined) {
        case SOFTWARE_VERSION:
            fireOSPredefined = com.amazon.minerva.client.api.Predefined.SOFTWARE_VERSION;
            break;
        case SOFTWARE_VERSION_FINGERPRINT:
            fireOSPredefined = com.amazon.minerva.client.api.Predefined.SOFTWARE_VERSION_FINGERPRINT;
            break;
        case OS_FILE_TAG:
            fireOSPredefined = com.amazon.minerva.client.api.Predefined.OS_FILE_TAG;
            break;
        case BUILD_TYPE:
            fireOSPredefined = com.amazon.minerva.client.api.Predefined.BUILD_TYPE;
            break;
        case PLATFORM:
            fireOSPredefined = com.amazon.minerva.client.api.Predefined.PLATFORM;
            break;
        case MODEL:
            fireOSPredefined = com.amazon.minerva.client.api.Predefined.MODEL;
            break;
        case HARDWARE:
            fireOSPredefined = com.amazon.minerva.client.api.Predefined.HARDWARE;
            break;
        case DEVICE_TYPE:
            fireOSPredefined = com.amazon.minerva.client.api.Predefined.DEVICE_TYPE;
            break;
        case DEVICE_ID:
            fireOSPredefined = com.amazon.minerva.client.api.Predefined.DEVICE_ID;
            break;
        case CUSTOMER_ID:
            fireOSPredefined = com.amazon.minerva.client.api.Predefined.CUSTOMER_ID;
            break;
        case MARKETPLACE_ID:
            fireOSPredefined = com.amazon.minerva.client.api.Predefined.MARKETPLACE_ID;
            break;
        case COUNTRY_OF_RESIDENCE:
            fireOSPredefined = com.amazon.minerva.client.api.Predefined.COUNTRY_OF_RESIDENCE;
            break;
        case DEVICE_LANGUAGE:
            fireOSPredefined = com.amazon.minerva.client.api.Predefined.DEVICE_LANGUAGE;
            break;
        case OTA_GROUP_NAME:
            fireOSPredefined = com.amazon.minerva.client.api.Predefined.OTA_GROUP_NAME;
            break;
        case TIME_ZONE:
            fireOSPredefined = com.amazon.minerva.client.api.Predefined.TIME_ZONE;
            break;
        // Values with no Fire OS counterpart are logged and dropped rather than thrown, so callers
        // keep running and the event just lacks that field.
        default:
            // The log tag is kept to 23 characters, the length limit Android enforces for tags on
            // older releases.
            Log.e("FireOSMetricEventAdapte", "ERROR - " +predefined.name() + " is not supported at this time");
            return;
        }

        // Reached only after a case assigned fireOSPredefined, because the default branch returns
        // early.
        mFireOsMetricEvent.addPredefined(fireOSPredefined);

    }

    /**
     * This method adds a long data point to the metric event.
     *
     * @param name  The name of the data point.
     * @param value The value of the data point.
     */
    @Override
    public void addLong(String name, long value) {
        mFireOsMetricEvent.addLong(name, value);
    }

    /**
     * This method adds a string data point to the event.
     *
     * @param name   The name for the data point.
     * @param string The data point string.
     */
    @Override
    public void addString(String name, String string) {
        mFireOsMetricEvent.addString(name, string);
    }

    /**
     * Returns the wrapped Fire OS event itself, which the Minerva adapter passes to the client on
     * record.
     */
    public MetricEvent getFireOsMetricEvent() {
        return mFireOsMetricEvent;
    }
}
