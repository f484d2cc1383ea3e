/*
 * Returns metrics factories from AndroidMetricsFactoryImpl.getInstance. The first-party path
 * returns it directly. The third-party path first gets a device serial number and a device type,
 * and builds its configuration factory once per provider instance. It then writes the
 * configuration, the OAuth helper, the device type and the device ID through static setters before
 * returning the instance. A missing identity value or a configuration error is logged and returns
 * null instead of a factory.
 */
package com.amazon.alexa.flexiblemetrics.dcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.amazon.alexa.flexiblemetrics.FMLogTag;
import com.amazon.client.metrics.common.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.common.MetricsFactory;
import com.amazon.client.metrics.common.configuration.MetricsConfiguration;
import com.amazon.client.metrics.common.configuration.MetricsConfigurationException;
import com.amazon.client.metrics.common.configuration.NetworkType;
import com.amazon.client.metrics.common.transport.OAuthHelper;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

public class DCMMetricsFactoryProvider {

    private static final String TAG = FMLogTag.forClass(DCMMetricsFactoryProvider.class);

    /**
     * Created on the first third-party request and reused afterwards, so later calls on the same
     * provider ignore the directory prefix they pass.
     */
    private DCMConfigurationFactory dcmConfigurationFactory = null;

    /**
     * Get a MetricsFactory used to log program 1st party metrics
     *
     * @param context
     * @return metricsFactory
     */
    @SuppressLint("WrongConstant")
    public MetricsFactory getFirstPartyMetricsFactory(final Context context) {
        // Applies no configuration, OAuth helper or identity before calling getInstance.
        return AndroidMetricsFactoryImpl.getInstance(context);
    }

    /**
     * Get a MetricsFactory used to log program metrics
     *
     * @param context
     * @param directoryPrefix Directory prefix used for creating queue subdirectories, this should not conflict with other libraries / apps
     * @return metricsFactory
     */
    public MetricsFactory getThirdPartyMetricsFactory(final Context context, final String directoryPrefix) {

        final DCMAuthHelper dcmAuthHelper = new DCMAuthHelper(context);
        final String deviceType;
        String deviceSerialNumber;
        final MAPAccountManager mapAccountManager = new MAPAccountManager(context);
        final CustomerAttributeStore customerAttributeStore = CustomerAttributeStore.getInstance(context);

        try {
            // An IllegalArgumentException from the lookup is logged and then handled like a null
            // serial number.
            deviceSerialNumber = DSNProvider.getMapDsn(context, mapAccountManager, customerAttributeStore);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getMapDsn failed", e);
            deviceSerialNumber = null;
        }

        if (deviceSerialNumber == null) {
            Log.e(TAG, "Could not acquire device serial number, MetricsFactory could not be created");
            return null;
        }

        // Looked up only after a serial number was found, so a serial number failure skips this
        // lookup entirely.
        deviceType = MAPDeviceTypeProvider.getDeviceType(context);

        if (deviceType == null) {
            Log.e(TAG, "Could not acquire device type, MetricsFactory could not be created");
            return null;
        }


        MetricsConfiguration dcmConfiguration = null;

        if (dcmConfigurationFactory == null) {
            // Both WIFI and ETHERNET are added, so configurations from this provider allow only
            // those two network types.
            dcmConfigurationFactory = DCMConfigurationFactory.builder().
                    directoryPrefix(directoryPrefix)
                    .networkType(NetworkType.WIFI)
                    .networkType(NetworkType.ETHERNET)
                    .build();
        }
        try {
            // A new configuration object is built on every call, even when the factory is reused.
            dcmConfiguration = dcmConfigurationFactory.createConfiguration();
        } catch (MetricsConfigurationException e) {
            Log.e(TAG, "Encountered MetricsConfigurationException, metricsFactory could not be created", e);
            return null;
        }

        final MetricsFactory metricsFactory = getMetricsFactoryWithSettings(context, dcmAuthHelper, deviceType, deviceSerialNumber, dcmConfiguration);

        return metricsFactory;
    }


    /**
     * Applies the given settings to the shared metrics factory and returns it
     *
     * @param context
     * @param dcmAuthHelper
     * @param deviceType
     * @param deviceSerialNumber
     * @param dcmConfiguration
     * @return metricsFactory
     */
    public MetricsFactory getMetricsFactoryWithSettings(final Context context, final OAuthHelper dcmAuthHelper, final String deviceType, final String deviceSerialNumber, final MetricsConfiguration dcmConfiguration) {
        // These static setters change state held by AndroidMetricsFactoryImpl rather than by this
        // provider. The configuration is set first, then the OAuth helper, device type and device
        // ID, and getInstance is called only after all four.
        AndroidMetricsFactoryImpl.setMetricsConfiguration(dcmConfiguration);
        AndroidMetricsFactoryImpl.setOAuthHelper(context, dcmAuthHelper);
        AndroidMetricsFactoryImpl.setDeviceType(context, deviceType);
        AndroidMetricsFactoryImpl.setDeviceId(context, deviceSerialNumber);

        return AndroidMetricsFactoryImpl.getInstance(context);
    }

}
