/*
 * Builds Minerva metric events and decorates them with shared fields: the client package name, the
 * app version, the entitlement status from EntitlementStatusRepository and the predefined fields
 * from MetricsConstants. The package name and version name are looked up from the Context only
 * when first needed and cached in instance fields. The entitlement status is read fresh on every
 * call, so it reflects whatever the entitlement callback last stored.
 */
package com.amazon.alexa.datastore.client.utils.metrics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.amazon.alexa.datastore.client.utils.entitlement.EntitlementStatusRepository;
import com.amazon.minerva.client.common.api.MetricEvent;
import com.amazon.minerva.client.common.api.Predefined;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

public class MinervaEventCreator {
    private static final String TAG = MinervaEventCreator.class.getSimpleName();

    private Context mContext;
    private String mClientName;
    private String mAppVersionName;
    /**
     * Maps a metric name to a sampling rate; the static block fills it once with a single entry.
     */
    private static final Map<String, Integer> METRICS_SAMPLING_RATE_MAPPING = new HashMap<>();

    static {
        METRICS_SAMPLING_RATE_MAPPING.put("DS_Total_Connections", 5);
    }

    public MinervaEventCreator(Context context) {
        Validate.notNull(context, "Context cannot be null");
        this.mContext = context;
    }

    /**
     * The three-argument createEmptyMetricEvent builds its events through this protected hook, so
     * a subclass can substitute the construction.
     */
    protected MetricEvent getMetricsEvent(final String methodName, final String deviceType, final int samplingRate) {
        return new MetricEvent(methodName, deviceType, samplingRate);
    }

    /**
     * Mutates and returns the same event. The client name is always added, while version and
     * entitlement status are added only when not blank. Events decorated before the entitlement
     * callback has stored a status therefore carry no Entitlement_Status.
     */
    public MetricEvent addCommonMetrics(final MetricEvent metricEvent) {
        metricEvent.addString("DS_Client_Name", getClientName());

        final String appVersionName = getApplicationVersionName();
        if (!StringUtils.isBlank(appVersionName)) {
            metricEvent.addString("DS_App_Version", appVersionName);
        }

        final String entitlementStatus = EntitlementStatusRepository.getEntitlementStatus();
        if (!StringUtils.isBlank(entitlementStatus)) {
            metricEvent.addString("Entitlement_Status", entitlementStatus);
        }

        for (final Predefined predefined : MetricsConstants.PREDEFINEDS) {
            metricEvent.addPredefined(predefined);
        }

        return metricEvent;
    }

    public MetricEvent createEmptyMetricEvent() {
        // Uses fixed name and type strings with a sampling rate of 100, so every call yields the
        // same kind of event.
        return new MetricEvent("x91b493h", "ql2o/2/02330460", 100);
    }

    public MetricEvent createEmptyMetricEvent(final String methodName, final String deviceType, final int samplingRate) {
        return getMetricsEvent(methodName, deviceType, samplingRate);
    }

    private String getClientName() {
        if (mClientName == null) {
            mClientName = mContext.getPackageName();
        }

        return mClientName;
    }

    private String getApplicationVersionName() {
        // Tests isEmpty rather than null, so an empty cached value, such as the one stored after
        // NameNotFoundException, triggers a new lookup on the next call.
        if (StringUtils.isEmpty(mAppVersionName)) {
            PackageManager packageManager = mContext.getPackageManager();
            final String packageName = mContext.getPackageName();
            try {
                PackageInfo info = packageManager.getPackageInfo(packageName, 0);
                mAppVersionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                mAppVersionName = StringUtils.EMPTY;
                Log.e(TAG, "Application version name not found error", e);
            }
        }

        return mAppVersionName;
    }
}
