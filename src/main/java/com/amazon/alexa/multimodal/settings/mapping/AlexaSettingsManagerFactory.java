/*
 * Builds an AlexaSettingsManager whose mapping comes from a SettingsMappingFactory for the same
 * context; a subclass in this package can override the package-private hook to supply another
 * mapping factory.
 */
package com.amazon.alexa.multimodal.settings.mapping;

import android.content.Context;

/**
 * Factory for constructing an {@link IAlexaSettingsManager}
 *
 */
public class AlexaSettingsManagerFactory {

    public IAlexaSettingsManager getAlexaSettingsManager(Context appContext)
    {
        return new AlexaSettingsManager(appContext, getSettingsMappingFactory(appContext));
    }

    SettingsMappingFactory getSettingsMappingFactory(Context appContext)
    {
        return new SettingsMappingFactory(appContext);
    }
}
