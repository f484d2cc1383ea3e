/*
 * Parses a SetVolume directive JSON string into an immutable object that holds the adjustment type
 * and the volume level, and keeps the raw string as its payload. fromJson reads both fields
 * through JSONUtils and hands them to the constructor, which rejects a null payload or adjustment
 * type.
 */
package amazon.speech.model.speaker;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The volume on a Device can be adjusted by issuing SetVolume Directives.
 */
public class SetVolumeDirective extends SpeakerDirective {

  private final String mAdjustmentType;
  private final long mVolume;

  public SetVolumeDirective(final String payload,
                            final String adjustmentType,
                            final long volume) {
    super("SetVolume", payload);
    if (payload == null || adjustmentType == null) {
      throw new IllegalArgumentException();
    }
    mAdjustmentType = adjustmentType;
    mVolume = volume;
  }

  public static SetVolumeDirective fromJson(final String jsonString) throws JSONException {
    if (jsonString == null) {
      throw new IllegalStateException();
    }

    final JSONObject directiveObject = new JSONObject(jsonString);
    final String adjustmentType = JSONUtils.getString(directiveObject, "adjustmentType");
    // A missing or null volume becomes 0, while a missing or null adjustmentType comes back null
    // and makes the constructor throw IllegalArgumentException.
    final long volume = JSONUtils.getLong(directiveObject, "volume", new Long(0));
    return new SetVolumeDirective(jsonString, adjustmentType, volume);
  }

}
