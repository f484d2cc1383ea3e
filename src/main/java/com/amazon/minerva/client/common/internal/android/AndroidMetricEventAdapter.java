/*
 * Wraps one third-party Android MetricEvent and forwards the common API's additions to it, so
 * every value added through a common MetricEvent accumulates in that single inner object. addLong
 * and addString pass keys and values straight through. addPredefined translates each common
 * Predefined constant into the third-party constant of the same name. When recording,
 * AndroidAmazonMinervaAdapter reads the inner event through getAndroidMetricEvent.
 */
package com.amazon.minerva.client.common.internal.android;

import android.util.Log;

import com.amazon.minerva.client.common.api.Predefined;
import com.amazon.minerva.client.common.internal.MetricEventAdapter;
import com.amazon.minerva.client.thirdparty.api.MetricEvent;

public class AndroidMetricEventAdapter implements MetricEventAdapter {
    /**
     * Created by the public constructor; the protected no-arg constructor leaves it null.
     */
    private MetricEvent mAndroidMetricEvent;

    /**
     * Constructor for MetricEvent instances
     * @param schemaName the schema name defining data collected
     * @param schemaVersion the version of the schema
     * @param priority the priority of the event
     */
    public AndroidMetricEventAdapter(String schemaName, String schemaVersion, int priority) {
        // Schema name, version and priority are passed on unchanged; this class checks neither
        // nulls nor ranges.
        mAndroidMetricEvent = new MetricEvent(schemaName, schemaVersion, priority);
    }

    protected AndroidMetricEventAdapter() {
    }

    @Override
    public void addPredefined(Predefined predefined) {
        com.amazon.minerva.client.thirdparty.api.Predefined pd;
        // Each listed case maps to the third-party constant of the same name. Switching on a null
        // predefined throws NullPointerException here, before anything is logged or added.
        switch (predefined) {
            case SOFTWARE_VERSION:
                pd = com.amazon.minerva.client.thirdparty.api.Predefined.SOFTWARE_VERSION;
                break;
            case SOFTWARE_VERSION_FINGERPRINT:
                pd = com.amazon.minerva.client.thirdparty.api.Predefined.SOFTWARE_VERSION_FINGERPRINT;
                break;
            case OS_FILE_TAG:
                pd = com.amazon.minerva.client.thirdparty.api.Predefined.OS_FILE_TAG;
                break;
            case BUILD_TYPE:
                pd = com.amazon.minerva.client.thirdparty.api.Predefined.BUILD_TYPE;
                break;
            case PLATFORM:
                pd = com.amazon.minerva.client.thirdparty.api.Predefined.PLATFORM;
                break;
            case MODEL:
                pd = com.amazon.minerva.client.thirdparty.api.Predefined.MODEL;
                break;
            case HARDWARE:
                pd = com.amazon.minerva.client.thirdparty.api.Predefined.HARDWARE;
                break;
            case DEVICE_TYPE:
                pd = com.amazon.minerva.client.thirdparty.api.Predefined.DEVICE_TYPE;
                break;
            case DEVICE_ID:
                pd = com.amazon.minerva.client.thirdparty.api.Predefined.DEVICE_ID;
                break;
            case CUSTOMER_ID:
                pd = com.amazon.minerva.client.thirdparty.api.Predefined.CUSTOMER_ID;
                break;
            case MARKETPLACE_ID:
                pd = com.amazon.minerva.client.thirdparty.api.Predefined.MARKETPLACE_ID;
                break;
            case COUNTRY_OF_RESIDENCE:
                pd = com.amazon.minerva.client.thirdparty.api.Predefined.COUNTRY_OF_RESIDENCE;
                break;
            case DEVICE_LANGUAGE:
                pd = com.amazon.minerva.client.thirdparty.api.Predefined.DEVICE_LANGUAGE;
                break;
            case OTA_GROUP_NAME:
                pd = com.amazon.minerva.client.thirdparty.api.Predefined.OTA_GROUP_NAME;
                break;
            case TIME_ZONE:
                pd = com.amazon.minerva.client.thirdparty.api.Predefined.TIME_ZONE;
                break;
            // Any common constant without a case above is logged at error level and ignored. The
            // inner event is left unchanged and no exception reaches the caller.
            default:
                Log.e("AndroidMetricEventAdapt", "ERROR - " + predefined.name() +
                        " is not supported at this time");
                return;
        }
        // Reached only after a case has assigned pd; the default branch returns before this line.
        mAndroidMetricEvent.addPredefined(pd);
    }

    @Override
    public void addLong(String key, long value) {
        mAndroidMetricEvent.addLong(key, value);
    }

    @Override
    public void addString(String key, String value) {
        mAndroidMetricEvent.addString(key, value);
    }

    /**
     * Returns the live inner event rather than a copy, so later add calls still change the object
     * the caller holds.
     */
    public MetricEvent getAndroidMetricEvent() {
        return mAndroidMetricEvent;
    }
}
