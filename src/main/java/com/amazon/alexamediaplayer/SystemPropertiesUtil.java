package com.amazon.alexamediaplayer;

import com.amazon.androidsystempropertiesutil.PropertyFetcher;

/**
 * Reads the device's system properties; the default {@link Properties.PropertyProvider}.
 */
class SystemPropertiesUtil implements Properties.PropertyProvider {
    private final PropertyFetcher mPropertyFetcher = new PropertyFetcher();

    @Override
    public String get(String propertyName) {
        // An unset property reads as the empty-string default passed here.
        return mPropertyFetcher.getProperty(propertyName, "");
    }
}
