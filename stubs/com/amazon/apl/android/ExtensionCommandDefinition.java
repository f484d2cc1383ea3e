// Stand-in for the APL view host's declaration of an extension command: its name and properties,
// which fill a document's command with the defaults of the properties it leaves out.
package com.amazon.apl.android;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExtensionCommandDefinition {
    private final String mUri;
    private final String mName;
    private final Map<String, Object> mDefaults = new LinkedHashMap<>();
    private final Map<String, Boolean> mRequired = new HashMap<>();
    private boolean mAllowFastMode;

    public ExtensionCommandDefinition(String uri, String name) {
        mUri = uri;
        mName = name;
    }

    public ExtensionCommandDefinition property(String name, Object defaultValue, boolean required) {
        mDefaults.put(name, defaultValue);
        mRequired.put(name, required);
        return this;
    }

    public ExtensionCommandDefinition allowFastMode(boolean allowFastMode) {
        mAllowFastMode = allowFastMode;
        return this;
    }

    public String getName() {
        return mName;
    }

    String getUri() {
        return mUri;
    }

    /**
     * The command's parameters: the given ones, then defaults for the declared ones left out.
     * Returns null when a required property without a default is missing.
     */
    Map<String, Object> parameters(Map<String, Object> given) {
        Map<String, Object> params = new HashMap<>(given);
        for (Map.Entry<String, Object> property : mDefaults.entrySet()) {
            if (!params.containsKey(property.getKey())) {
                if (property.getValue() == null && mRequired.get(property.getKey())) {
                    return null;
                }
                params.put(property.getKey(), property.getValue());
            }
        }
        return params;
    }
}
