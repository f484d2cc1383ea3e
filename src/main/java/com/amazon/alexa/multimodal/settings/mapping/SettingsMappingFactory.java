/*
 * Chooses the settings store mapping from a string in the app's own manifest meta-data.
 * STOCK_ANDROID selects the stock Android mapping; any other value, a missing or empty value, or
 * absent meta-data selects the Fire OS mapping. A NameNotFoundException while looking up the
 * package's own application info also falls back to Fire OS, so a returned mapping is never null.
 * Each call builds a new mapping object.
 */
package com.amazon.alexa.multimodal.settings.mapping;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Factory for constructing an {@link ISettingsStoreMapping}
 * Used to get the Setting Store policy of the app configured in the metadata in the application manifest, and constructs an instance of the corresponding mapping implementation
 *
 */
public class SettingsMappingFactory implements ISettingsStoreMappingFactory {
    private static final String TAG = SettingsMappingFactory.class.getSimpleName();
    private Context mContext;

    public SettingsMappingFactory(Context context)
    {
        this.mContext = context;
    }

    @Override
    public ISettingsStoreMapping getSettingsStoreMapping() {
        String settingsStorePolicy = null;
        ISettingsStoreMapping settingsMapping = null;
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            // An app whose manifest has no meta-data gets a null bundle, which is handled here as
            // a missing policy.
            if (metaData != null) {
                settingsStorePolicy = metaData.getString("com.amazon.alexa.multimodal.SettingsStorePolicy");
            }

            if (settingsStorePolicy == null || settingsStorePolicy.isEmpty()) {
                Log.e(TAG, "Settings Store policy is missing. Using FOS as default");
                settingsStorePolicy = "FOS";
            }

            // The comparison is exact and case-sensitive, so a value such as stock_android still
            // selects Fire OS.
            if ("STOCK_ANDROID".equals(settingsStorePolicy)) {
                settingsMapping =  new AOSPSettingsStoreMapping();
            }else {
                settingsMapping = new FireOsSettingsStoreMapping();
            }
        }catch(PackageManager.NameNotFoundException nnfe){

            Log.e(TAG, "Exception occurred when reading application metadata. Using FOS settings store policy as default.",  nnfe);
            settingsMapping = new FireOsSettingsStoreMapping();
        }
        return settingsMapping;
    }
}
