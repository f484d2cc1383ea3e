/*
 * Unwraps a Spotify LoginOAuth command into its OAuth token and username, with cluster info parsed
 * from the outer command JSON.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in to Spotify with an OAuth token; the username is optional ("" when missing).
 */
public class SpotifyLoginOAuthDirective extends SpotifyDirective {
    private final String mOauthToken;
    private final String mUsername;

    public SpotifyLoginOAuthDirective(String payload, String oauthToken, String username, ClusterInfo clusterInfo) {
        super("LoginOAuth", payload, clusterInfo);
        mOauthToken = oauthToken;
        mUsername = username;
    }

    public static SpotifyLoginOAuthDirective fromJson(String commandJson) throws JSONException {
        String payload = getCommandPayloadFromJson(commandJson);
        JSONObject json = new JSONObject(payload);
        // getString throws JSONException when "oauthToken" is missing, while optString yields ""
        // for a missing username, so mUsername is never null.
        return new SpotifyLoginOAuthDirective(payload, json.getString("oauthToken"), json.optString("username"),
                ClusterInfo.parse(new JSONObject(commandJson)));
    }
}
