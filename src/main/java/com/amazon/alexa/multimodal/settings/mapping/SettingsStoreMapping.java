/*
 * Holds the name-to-URI map shared by the platform mappings and answers getUriFor from it. The map
 * exists only after initSettingsMapping runs, which seeds it with three names on the proxy
 * provider; subclasses then add their own names through getSettingsMapping.
 */
package com.amazon.alexa.multimodal.settings.mapping;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for {@link ISettingsStoreMapping} which provides the mapping for those
 * settings that are common across platforms
 *
 *
 */
abstract class SettingsStoreMapping implements ISettingsStoreMapping {

    protected static final Uri PROXY_PROVIDER_URI =
            Uri.parse("content://com.amazon.settings.provider.settingsproxy/settings");

    private Map<String, Uri> mSettingsMapping;

    protected void initSettingsMapping()
    {
        mSettingsMapping = new HashMap<>();
        mSettingsMapping.put("device_locale",
                PROXY_PROVIDER_URI);
        mSettingsMapping.put("earcon_wakeword",
                PROXY_PROVIDER_URI);
        mSettingsMapping.put("earcon_end_speech",
                PROXY_PROVIDER_URI);
    }

    protected Map<String, Uri> getSettingsMapping()
    {
        return mSettingsMapping;
    }

    @Override
    public Uri getUriFor(String name) {
        // Returns null for an unmapped name; calling this before initSettingsMapping has run
        // throws a NullPointerException.
        return mSettingsMapping.get(name);
    }

}
