package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.Directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of the Spotify directives. Their JSON wraps the command's own payload as
 * {"command": {"payload": ...}}; the directive keeps that inner payload.
 */
public class SpotifyDirective extends Directive {
    /**
     * May be null. SpotifyLogoutDirective always passes null.
     */
    private final ClusterInfo mClusterInfo;

    public SpotifyDirective(String name, String commandPayload, ClusterInfo clusterInfo) {
        super("Spotify", name, commandPayload);
        mClusterInfo = clusterInfo;
    }

    /**
     * Throws JSONException when "command" or its "payload" is missing.
     */
    public static String getCommandPayloadFromJson(String commandDirectiveJson) throws JSONException {
        // Returns the inner payload as text. Every fromJson parses this text again to read its own
        // fields.
        return new JSONObject(commandDirectiveJson).getJSONObject("command").getString("payload");
    }
}
