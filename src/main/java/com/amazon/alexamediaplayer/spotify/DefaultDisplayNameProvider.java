/*
 * Builds a default display name from a model name and the last three characters of the device
 * serial number, which it reads through a provider that can be swapped out.
 */
package com.amazon.alexamediaplayer.spotify;

import android.os.Build;

import com.google.common.base.CharMatcher;

import java.util.Locale;

class DefaultDisplayNameProvider {
    private final String modelName;
    private final SerialNumberProvider serialNumberProvider;

    public DefaultDisplayNameProvider(String modelName, SerialNumberProvider serialNumberProvider) {
        if (modelName == null) {
            throw new IllegalArgumentException("modelName is marked non-null but is null");
        }
        if (serialNumberProvider == null) {
            throw new IllegalArgumentException("serialNumberProvider is marked non-null but is null");
        }
        this.modelName = modelName;
        this.serialNumberProvider = serialNumberProvider;
    }

    DefaultDisplayNameProvider(String modelName) {
        this(modelName, new SerialNumberProvider());
    }

    /**
     * Replaces every '-' and '_' in the model name with a space, then appends a dash and the
     * serial's tail. For example, "model_x-2" with serial "AB12345" gives "model x 2-345"; a
     * two-character serial gives max(-1, 0) = 0 and is used whole.
     */
    public String getDefaultDisplayName() {
        String processedModelName = CharMatcher.anyOf("-_").replaceFrom(modelName, ' ');

        int trimSerialNumberStartingIndex = Math.max(serialNumberProvider.getSerialNumber().length() - 3, 0);
        String serialString = serialNumberProvider.getSerialNumber().substring(trimSerialNumberStartingIndex);

        return String.format(Locale.US, "%s-%s", processedModelName, serialString);
    }

    /**
     * Reads Build.SERIAL on each call; passing a different instance to the public constructor
     * changes the serial that is used.
     */
    static class SerialNumberProvider {
        public String getSerialNumber() {
            return Build.SERIAL;
        }
    }
}
