package com.amazon.alexa.multimodal.settings.mapping;

/**
 * Reads Alexa settings from the setting store that holds them on this platform.
 */
public interface IAlexaSettingsManager {
    /**
     * @param name the setting's name
     * @return the setting's value, or null when it is not mapped or cannot be read
     */
    String getString(String name);
}
