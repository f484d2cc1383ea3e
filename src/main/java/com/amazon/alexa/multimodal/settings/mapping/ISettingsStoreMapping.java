package com.amazon.alexa.multimodal.settings.mapping;

import android.net.Uri;

/**
 * Maps a setting's name to the content provider that stores it.
 */
public interface ISettingsStoreMapping {
    /**
     * @param name the setting's name
     * @return the provider URI of the setting, or null when the setting is not mapped
     */
    Uri getUriFor(String name);
}
