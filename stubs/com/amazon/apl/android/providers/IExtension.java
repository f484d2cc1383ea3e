// Stand-in for the APL view host's local extension contract: what a program's extension declares to a document.
package com.amazon.apl.android.providers;

import com.amazon.apl.android.ExtensionCommandDefinition;
import com.amazon.apl.android.ExtensionEventHandler;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;

import java.util.List;

public interface IExtension {
    String getUri();

    /** The extension's environment for the document; none unless the extension gives one. */
    default Object getEnvironment() {
        return null;
    }

    List<ExtensionCommandDefinition> getCommandDefinitions();

    List<ExtensionEventHandler> getEventHandlers();

    IExtensionEventCallback getCallback();
}
