// Stand-in for the APL view host's proxy that offers a program's local extension to documents and
// hands the document's commands for it to the extension's callback.
package com.amazon.apl.android;

import com.amazon.apl.android.providers.IExtension;

import java.util.Collections;
import java.util.Map;

public class LegacyLocalExtensionProxy {
    private final IExtension mExtension;

    public LegacyLocalExtensionProxy(IExtension extension) {
        mExtension = extension;
    }

    public String getUri() {
        return mExtension.getUri();
    }

    /**
     * Hands the command to the extension when it declares it; false when it does not or a
     * required property is missing.
     */
    boolean invokeCommand(String name, Map<String, Object> given) {
        for (ExtensionCommandDefinition definition : mExtension.getCommandDefinitions()) {
            if (definition.getName().equals(name)) {
                Map<String, Object> params = definition.parameters(given);
                if (params == null) {
                    return false;
                }
                mExtension.getCallback().onExtensionEvent(name, getUri(), Collections.emptyMap(), params,
                        succeeded -> { });
                return true;
            }
        }
        return false;
    }
}
