/*
 * Creates new events with fixed constructor arguments and adds the common dimensions to them.
 * These dimensions are the client package name, the application version name and each predefined
 * dimension in MetricsConstants. The name and version are looked up on first use and then cached
 * in fields.
 */
package com.amazon.alexa.datastore.metrics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.amazon.minerva.client.common.api.MetricEvent;
import com.amazon.minerva.client.common.api.Predefined;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;

public class MinervaEventCreator {
    private static final String TAG = "MinervaEventCreator";

    private static final Map<String,Integer> METRICS_SAMPLING_RATE_MAPPING = new HashMap<>();

    // Sampling rate per metric name.
    static {
        METRICS_SAMPLING_RATE_MAPPING.put("DS_Total_Connections", 5);
    }

    private Context mContext;

    private String mClientName;
    private String mAppVersionName;

    /**
     * The context is kept for package name and package manager lookups.
     */
    public MinervaEventCreator(Context context) {
        Validate.notNull(context, "Context cannot be null");
        mContext = context;
    }

    /**
     * Add common metrics to the @MetricEvent
     * @param metricEvent MetricEvent to be augmented
     * @return MetricEvent with common metrics added
     */
    public MetricEvent addCommonMetrics(MetricEvent metricEvent) {
        metricEvent.addString("DS_Client_Name", getClientName());
        metricEvent.addString("DS_App_Version", getApplicationVersionName());
        // Predefined dimensions are added after the two strings, in list order.
        for (Predefined predefined : MetricsConstants.PREDEFINEDS) {
            metricEvent.addPredefined(predefined);
        }
        return metricEvent;
    }

    /**
     * Each call returns a separate event built with the same fixed arguments.
     */
    public MetricEvent createEmptyMetricEvent() {
        return new MetricEvent(
                "x91b493h", "d9nm/2/02330400", 100);
    }

    /**
     * The package name is read from the context once and reused on later calls.
     */
    private String getClientName() {
        if (mClientName == null) {
            mClientName = mContext.getPackageName();
        }
        return mClientName;
    }

    /**
     * If the lookup throws NameNotFoundException, the error is logged and null is returned, so
     * DS_App_Version gets null. The field stays null, so the lookup is tried again on the next
     * call.
     */
    private String getApplicationVersionName() {
        if (mAppVersionName == null) {
            PackageManager packageManager = mContext.getPackageManager();
            String packageName = mContext.getPackageName();
            try {
                mAppVersionName = packageManager.getPackageInfo(packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Application version name not found error", e);
            }
        }
        return mAppVersionName;
    }
}
