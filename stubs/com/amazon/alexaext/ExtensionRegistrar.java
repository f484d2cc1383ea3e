// Stand-in for the extension library's registrar: the extensions a document may use, by URI.
package com.amazon.alexaext;

import com.amazon.apl.android.LegacyLocalExtensionProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtensionRegistrar {
    private final List<DiscoveryExtensionsProvider> mProviders = new ArrayList<>();
    private final Map<String, LegacyLocalExtensionProxy> mExtensions = new HashMap<>();

    public ExtensionRegistrar addProvider(DiscoveryExtensionsProvider provider) {
        mProviders.add(provider);
        return this;
    }

    public ExtensionRegistrar registerExtension(LegacyLocalExtensionProxy extension) {
        mExtensions.put(extension.getUri(), extension);
        return this;
    }

    /** The local extension registered for {@code uri}, or null. */
    public LegacyLocalExtensionProxy getExtension(String uri) {
        return mExtensions.get(uri);
    }
}
