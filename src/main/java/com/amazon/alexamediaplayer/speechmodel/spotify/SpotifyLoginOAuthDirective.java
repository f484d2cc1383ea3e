/*
 * Carries the LoginOAuth command: an OAuth token and a username taken from the payload, plus
 * cluster info taken from the full command. fromJson is the parsing entry point, and the
 * constructors chain down to the four-argument one, filling in defaults.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Direction to perform login with Spotify Connect
 */
public class SpotifyLoginOAuthDirective extends SpotifyDirective {
    // Name
    public static final String NAME = "LoginOAuth";

    // Keys
    private static final String KEY_OAUTH_TOKEN = "oauthToken";
    private static final String KEY_USERNAME = "username";

    // Member Variables
    private final String mOauthToken;
    private final String mUsername;

    /**
     * Supplies an empty username and null cluster info.
     */
    @Deprecated
    public SpotifyLoginOAuthDirective(String payload, String oauthToken) {
        this(payload, oauthToken, "");
    }

    public SpotifyLoginOAuthDirective(String payload, String oauthToken, String username) {
        this(payload, oauthToken, username, null);
    }

    public SpotifyLoginOAuthDirective(String payload, String oauthToken, String username,
                                      ClusterInfo clusterInfo) {
        super(NAME, payload, clusterInfo);
        mOauthToken = oauthToken;
        mUsername = username;
    }

    public String getOauthToken() {
        return mOauthToken;
    }

    public String getUsername() {
        return mUsername;
    }

    /**
     * The token is required and throws JSONException when absent. optString returns an empty
     * string for a missing username, the same value the deprecated constructor uses.
     */
    public static  SpotifyLoginOAuthDirective fromJson(String commandJson) throws JSONException {
        String commandPayloadJsonString = getCommandPayloadFromJson(commandJson);
        JSONObject commandPayloadJson = new JSONObject(commandPayloadJsonString);
        JSONObject commandJsonObj = new JSONObject(commandJson);

        String oauthToken = commandPayloadJson.getString(KEY_OAUTH_TOKEN);
        String username = commandPayloadJson.optString(KEY_USERNAME);
        // Cluster info is parsed from the outer command object, not from the payload.
        ClusterInfo clusterInfo = ClusterInfo.parse(commandJsonObj);

        return new SpotifyLoginOAuthDirective(commandPayloadJsonString, oauthToken, username, clusterInfo);
    }
}
