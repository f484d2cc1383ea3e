package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a Spotify Directive translates to SkipToPreviousAction or SkipToPreviousCommand
 *
 * <p>
 * JSON POJO from Cloud.
 * <pre>
 * {@code
 *
 * {
 *   "header": {
 *     "namespace": "Spotify",
 *     "name": "Previous",
 *     "messageId": "70f0e6a4138f49ef84c87b8d5a5d9d45"
 *   },
 *   "payload": {
 *     "playBehavior": "REPLACE_ALL"
 *   }
 * }
 * }
 * </pre>
 *
 * <p>
 * JSON POJO Schema.
 * <pre>
 * "$schema": "http://json-schema.org/draft-03/schema#",
 * "type": "object",
 * "properties": {
 * "playBehavior": {
 * "type": "string",
 * "enum": [
 * "REPLACE_ALL",
 * "ENQUEUE",
 * "REPLACE_ENQUEUED"
 * ]
 * }
 * }
 * }
 * </pre>
 */
public class SpotifyPreviousDirective extends SpotifyPlaybackDirective {

  public SpotifyPreviousDirective(final String payload,
                                  final SpotifyPlaybackDirective.PlayBehavior behavior,
                                  final ClusterInfo clusterInfo) {
    super("Previous", payload, behavior, clusterInfo);
  }

  /**
   * The stored payload is the command payload from SpotifyDirective, not the whole directive
   * string, while cluster info is read from the full directive object.
   */
  public static SpotifyPreviousDirective fromJson(final String jsonString)
      throws JSONException {
    // Unlike the other directives there is no null check, so a null string fails inside
    // JSONObject.
    final JSONObject directiveObject = new JSONObject(jsonString);
    // payload
    final String commandPayload = SpotifyDirective.getCommandPayloadFromJson(jsonString);
    // playBehavior is read from the command payload object, not from the top-level directive.
    final JSONObject payloadObject = new JSONObject(commandPayload);
    final SpotifyPlaybackDirective.PlayBehavior playBehavior = SpotifyPlaybackDirective
        .getPlayBehaviorFromJson(payloadObject);

    // init clusterInfo from json
    final ClusterInfo clusterInfo = ClusterInfo.parse(directiveObject);

    return new SpotifyPreviousDirective(commandPayload, playBehavior, clusterInfo);
  }
}
