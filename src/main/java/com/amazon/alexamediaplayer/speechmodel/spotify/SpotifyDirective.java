/*
 * Holds the shared Spotify namespace and optional cluster info for each Spotify directive. It also
 * provides the two static helpers that subclasses use to unwrap an incoming command envelope and
 * to wrap an outgoing payload.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.Directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for all Spotify directives. Contains utility functions that facilitate the generation
 * of an Spotify directive from given JSON.
 */
public class SpotifyDirective extends Directive {
    // The namespace for the Spotify API and directives
    public static final String NAMESPACE = "Spotify";

    // Keys
    private static final String KEY_COMMAND = "command";
    private static final String KEY_COMMAND_NAME = "commandName";
    private static final String KEY_COMMAND_PAYLOAD = "payload";

    private final ClusterInfo clusterInfo;

    /**
     * Cluster info is left null, so getClusterInfo returns null for directives built this way.
     */
    public SpotifyDirective(String name, String commandPayload) {
        this(name, commandPayload, null);
    }

    public SpotifyDirective(String name, String commandPayload, ClusterInfo clusterInfo) {
        super(NAMESPACE, name, commandPayload);
        this.clusterInfo = clusterInfo;
    }

    /**
     * Expects the shape {"command": {"payload": ...}} and returns the payload as a string. A
     * missing or non-object command, or a missing payload, throws JSONException.
     */
    public static String getCommandPayloadFromJson(String commandDirectiveJson) throws JSONException {
        JSONObject directiveJSON = new JSONObject(commandDirectiveJson);
        JSONObject commandJSON = directiveJSON.getJSONObject(KEY_COMMAND);
        return commandJSON.getString(KEY_COMMAND_PAYLOAD);
    }

    /**
     * Builds {"command": {"commandName": name, "payload": payload}}. The commandName written here
     * is not read back by getCommandPayloadFromJson.
     */
    public static JSONObject createCommandPayloadFromJson(JSONObject payload, String commandName) throws JSONException {
        JSONObject command = new JSONObject().put(KEY_COMMAND_NAME, commandName).put(KEY_COMMAND_PAYLOAD, payload);
        return new JSONObject().put(KEY_COMMAND, command);
    }

    public ClusterInfo getClusterInfo() {
        return clusterInfo;
    }
}
