// Stand-in for the APL view host's root configuration (the renderer is not rebuilt): keeps the
// settings, data source types, live data and extensions a document is rendered with.
package com.amazon.apl.android;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.apl.enums.RootProperty;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RootConfig {
    private final String mAgentName;
    private final String mAgentVersion;
    private final Map<RootProperty, Object> mProperties = new EnumMap<>(RootProperty.class);
    private final Set<String> mDataSources = new HashSet<>();
    private final Map<String, LiveMap> mLiveData = new HashMap<>();
    private final Map<String, Object> mExtensionEnvironments = new HashMap<>();
    private final Map<String, Map<String, Object>> mExtensionFlags = new HashMap<>();
    private final List<ExtensionCommandDefinition> mExtensionCommands = new ArrayList<>();
    private final List<ExtensionEventHandler> mExtensionEventHandlers = new ArrayList<>();
    private ExtensionRegistrar mExtensionProvider;

    private RootConfig(String agentName, String agentVersion) {
        mAgentName = agentName;
        mAgentVersion = agentVersion;
    }

    public static RootConfig create(String agentName, String agentVersion) {
        return new RootConfig(agentName, agentVersion);
    }

    public RootConfig set(RootProperty property, Object value) {
        mProperties.put(property, value);
        return this;
    }

    public RootConfig registerDataSource(String type) {
        mDataSources.add(type);
        return this;
    }

    public RootConfig liveData(String name, LiveMap map) {
        mLiveData.put(name, map);
        return this;
    }

    public RootConfig extensionProvider(ExtensionRegistrar registrar) {
        mExtensionProvider = registrar;
        return this;
    }

    public RootConfig registerExtension(String uri) {
        mExtensionEnvironments.putIfAbsent(uri, null);
        return this;
    }

    public RootConfig registerExtensionEnvironment(String uri, Object environment) {
        mExtensionEnvironments.put(uri, environment);
        return this;
    }

    public RootConfig registerExtensionFlags(String uri, Map<String, Object> flags) {
        mExtensionFlags.put(uri, flags);
        return this;
    }

    public RootConfig registerExtensionCommand(ExtensionCommandDefinition command) {
        mExtensionCommands.add(command);
        return this;
    }

    public RootConfig registerExtensionEventHandler(ExtensionEventHandler handler) {
        mExtensionEventHandlers.add(handler);
        return this;
    }

    boolean hasDataSource(String type) {
        return mDataSources.contains(type);
    }

    ExtensionRegistrar getExtensionProvider() {
        return mExtensionProvider;
    }

    /** The command registered for the extension of {@code uri} under {@code name}, or null. */
    ExtensionCommandDefinition getExtensionCommand(String uri, String name) {
        for (ExtensionCommandDefinition command : mExtensionCommands) {
            if (command.getUri().equals(uri) && command.getName().equals(name)) {
                return command;
            }
        }
        return null;
    }
}
