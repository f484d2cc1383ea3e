package amazon.speech.model.speaker;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SetMute Directive can be issued by the Cloud to inform the Device whether to mute volume.
 */
public class SetMuteDirective extends SpeakerDirective {

  private final boolean mMute;

  public SetMuteDirective(final String payload, final boolean mute) {
    super("SetMute", payload);
    mMute = mute;
  }

  /**
   * Rejects a null string with IllegalStateException; a missing or null "mute" key yields false
   * rather than an error.
   */
  public static SetMuteDirective fromJson(final String jsonString) throws JSONException {
    if (jsonString == null) {
      throw new IllegalStateException();
    }

    final JSONObject directiveObject = new JSONObject(jsonString);
    final boolean mute = JSONUtils.getBoolean(directiveObject, "mute", false);

    // The whole input string is kept as the payload, not just the mute flag.
    return new SetMuteDirective(jsonString, mute);
  }

}
