/*
 * Keeps APL extensions keyed by their URI and connects them to APL. addExtension fills the map,
 * and registerRequestedExtensions copies the environment, commands and event handlers of each
 * requested URI that has a match into a RootConfig. onExtensionEvent sends each incoming extension
 * event to the callback of the extension that owns the URI. registrationComplete reports whether a
 * registration pass has finished.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.apl.android.ExtensionCommandDefinition;
import com.amazon.apl.android.ExtensionEventHandler;
import com.amazon.apl.android.RootConfig;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.providers.IExtension;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class APLExtensionManager implements IExtensionEventCallback {
    private static final NiceLogger LOGGER = Logger.forClass(APLExtensionManager.class);
    /**
     * Keyed by each extension's own getUri value, so adding a second extension with the same URI
     * replaces the first.
     */
    private Map<String, IExtension> extensionsMap;
    private boolean registrationCompleted;

    public APLExtensionManager() {
        this.extensionsMap = new HashMap<String, IExtension>();
        this.registrationCompleted = false;
    }

    /**
     * Registers each requested extension URI that has been added to this manager with APL's {@link RootConfig},
     * together with its environment, command definitions and event handlers. Requested URIs without a matching
     * extension are skipped.
     *
     * @param extensions the set of extension URIs requested by the apl payload
     * @param config     instance of {@link RootConfig}
     */
    public void registerRequestedExtensions(Set<String> extensions, RootConfig config) {
        // Returning here leaves the completion flag untouched, so a call with a null set or config
        // does not count as a finished registration.
        if (extensions == null || config == null) {
            return;
        }
        for (String extensionUri : extensions) {
            IExtension extension = getExtension(extensionUri);
            if (extension != null) {
                LOGGER.d("Registering extension: " + extensionUri);
                config.registerExtension(extensionUri);
                LOGGER.d("Registering extension environment: " + extension.getEnvironment());
                config.registerExtensionEnvironment(extensionUri, extension.getEnvironment());
                for (ExtensionCommandDefinition cmdDef : extension.getCommandDefinitions()) {
                    LOGGER.d("Registering command: " + cmdDef.getName());
                    config.registerExtensionCommand(cmdDef);
                }
                for (ExtensionEventHandler eventHandler : extension.getEventHandlers()) {
                    LOGGER.d("Registering event handler: " + eventHandler.getName());
                    config.registerExtensionEventHandler(eventHandler);
                }
            }
        }
        // Set after the loop whether or not any URI matched, so an empty set or a set of unknown
        // URIs still marks registration complete.
        this.registrationCompleted = true;
    }

    /**
     * Returns null when no extension was added under that URI, which the registration loop and the
     * event router both treat as "skip".
     */
    public IExtension getExtension(String uri) {
        return this.extensionsMap.get(uri);
    }

    public void addExtension(IExtension extension) {
        this.extensionsMap.put(extension.getUri(), extension);
    }

    public boolean registrationComplete() {
        return this.registrationCompleted;
    }

    @Override
    public void onExtensionEvent(String event, String uri, Map<String, Object> data,
                                 Map<String, Object> state, IExtensionEventCallbackResult resultCallback) {
        // Events for a URI with no extension are logged and dropped, and resultCallback is not
        // invoked on this path.
        if(getExtension(uri) == null) {
            LOGGER.e("Callback not handled for uri: " + uri);
            return;
        }

        IExtensionEventCallback callback = getExtension(uri).getCallback();
        // An extension without a callback is handled like an unknown URI: the event is logged and
        // not forwarded.
        if(callback == null) {
            LOGGER.e("Callback not handled for uri: " + uri);
        } else {
            LOGGER.d("Handling callback for: " + uri);
            callback.onExtensionEvent(event, uri, data, state, resultCallback);
        }
    }
}
