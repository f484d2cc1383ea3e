/*
 * Resolves a setting name to the provider URI chosen by the platform mapping, then reads the value
 * through a new content provider client for that URI. The mapping is fetched once from the factory
 * at construction and reused for every lookup. Each failure path is logged and returned as null:
 * an unmapped name, an internal provider error, or an unsupported setting. A null result therefore
 * stands for any of these failures, and the caller cannot tell which one occurred.
 */
package com.amazon.alexa.multimodal.settings.mapping;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazon.alexa.multimodal.settings.SettingsContentProviderClient;

/**
 * Implementation of {@link IAlexaSettingsManager}
 * Used to get Alexa specific settings,  from the OS setting store.
 *
 */
public final class AlexaSettingsManager implements IAlexaSettingsManager   {

    private static final String TAG = AlexaSettingsManager.class.getSimpleName();

    private ContentResolver mContentResolver;
    private ISettingsStoreMapping mSettingsStoreMapping;

    public AlexaSettingsManager(Context appContext, ISettingsStoreMappingFactory mappingFactory)
    {
        this.mContentResolver = appContext.getContentResolver();
        this.mSettingsStoreMapping = mappingFactory.getSettingsStoreMapping();
    }

    @Override
    public String getString(String name)
    {
        Uri settingsStoreUri = mSettingsStoreMapping.getUriFor(name);
        if(settingsStoreUri == null)
        {
            Log.i(TAG, "getString::Uri for setting is null. Returning null");
            return null;
        }

        try{
            // A client is built per call because the target URI depends on the name; the client
            // holds no cursor between calls.
            SettingsContentProviderClient client = new SettingsContentProviderClient(settingsStoreUri, mContentResolver);
            return client.getString(name);
        }catch(SettingsContentProviderClient.InternalError ie) {
            Log.e(TAG, "getString:: Get operation failed due to internal error. Returning null.");
            return null;
        }catch(SettingsContentProviderClient.NotSupportedException ne)
        {
            Log.e(TAG, String.format("getString:: Given settings: %s is not supported in %s.Returning null", name, settingsStoreUri.toString()));
            return null;
        }
    }
}
