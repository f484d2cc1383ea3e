package com.amazon.alexa.multimodal.settings.mapping;

/**
 * Creates the {@link ISettingsStoreMapping} of the platform's setting store policy.
 */
public interface ISettingsStoreMappingFactory {
    ISettingsStoreMapping getSettingsStoreMapping();
}
