package amazon.speech.model.system;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The UpdateSettings directive which will be part of Speech protocol.
 * <p>
 * JSON POJO Schema.
 * <p><b>| Settings|</b></p>
 * <pre>{@code
 * "$schema": "http://json-schema.org/draft-03/schema#",
 *  "type": "object",
 *  "properties": {
 *    "settings": {
 *      "type": "array",
 *      "description": "An array of settings to be updated.",
 *      "default": "null"
 *    }
 *  }
 *}
 * </pre>
 *
 * <p><b>| UpdateSettings Schema |</b></p>
 * <pre>
 * "$schema": "http://json-schema.org/draft-03/schema#",
 *  "type": "object",
 *  "properties": {
 *    "key": {
 *      "type": "string",
 *      "enum": [
 *         "com.amazon.alexa.device.tablet.HandsFreeMode",
 *         "Accessibility.closedCaptions",
 *         "System.Mode.echoShowMode"
 *     ]
 *   },
 *   "value": {
 *     "type": "string"
 *   }
 * }
 * }
 * </pre>
 *
 * <p><b>| Example JSON representing settings and handsFreeMode setting |</b></p>
 * <pre>
 * {@code
 * {
 *  "directive": {
 *    "header": {
 *      "namespace": "System",
 *      "type": "none",
 *      "name": "UpdateSettings"
 *    }
 *    "payload": {
 *    "settings": [
 *      {
 *        key: "com.amazon.alexa.device.tablet.HandsFreeMode",
 *        value: "true"
 *      }{
 *        key: "Accessibility.closedCaptions",
 *        value: "false"
 *      }
 *    ]}
 *  }
 *  }
 * }
 * </pre>
 */
public class SettingsUpdateDirective extends SystemDirective {
  private static String TAG = "SettingsUpdateDirective";

  private Boolean mHandsFreeValue;
  private Boolean mClosedCaptioningValue;
  private Boolean mAlexaModeSwitchValue;

  /**
   * Each setting stays null when the directive did not mention it, so callers can tell "unchanged"
   * from false.
   */
  public SettingsUpdateDirective(final String payload,
                                 final Boolean isHandsFree,
                                 final Boolean closedCaptioningValue,
                                 final Boolean isAlexaModeSwitch) {
    super("UpdateSettings", payload);

    if (payload == null) {
      throw new IllegalArgumentException();
    }

    this.mHandsFreeValue = isHandsFree;
    this.mClosedCaptioningValue = closedCaptioningValue;
    this.mAlexaModeSwitchValue = isAlexaModeSwitch;
  }

  /**
   * Creates SettingsUpdateDirective payload from Json Object.
   * @param jsonString input json string.
   * @return the new UpdateSettings Directive payload
   */
  public static SettingsUpdateDirective fromJson(final String jsonString) throws JSONException {
    if (jsonString == null) {
      throw new IllegalStateException();
    }

    final JSONObject directiveObject = new JSONObject(jsonString);
    // A missing or null "settings" array is an error here, unlike most JSONUtils callers that
    // accept null.
    JSONArray settingsArray = JSONUtils.getJSONArray(directiveObject, "settings");
    if (settingsArray == null) {
      throw new IllegalStateException("Settings array in UpdateSettingsDirective shouldn"
          + "not be null");
    }

    Boolean handsFreeSetting = null;
    Boolean closedCaptioningSetting = null;
    Boolean isAlexaModeSwitch = null;

    // Entries without "key" are skipped and unknown keys are ignored. If a key repeats, the last
    // entry wins.
    for (int i = 0; i < settingsArray.length(); ++i) {
      // getJSONObject throws JSONException when an element is not an object.
      if (settingsArray.getJSONObject(i).has("key")) {
        if ("com.amazon.alexa.device.tablet.HandsFreeMode".equals(settingsArray.getJSONObject(i)
            .getString("key"))) {
          // Boolean.valueOf gives true only for "true", ignoring case; any other value, such as
          // "yes", becomes false. getString throws if "value" is absent.
          handsFreeSetting = Boolean.valueOf(settingsArray.getJSONObject(i).getString("value"));
        }else if ("Accessibility.closedCaptions".equals(settingsArray.getJSONObject(i)
            .getString("key"))) {
          closedCaptioningSetting = Boolean.valueOf(settingsArray.getJSONObject(i)
              .getString("value"));
        }else if ("System.Mode.echoShowMode".equals(settingsArray.getJSONObject(i)
            .getString("key"))) {
          isAlexaModeSwitch = Boolean.valueOf(settingsArray.getJSONObject(i).getString("value"));
        }
      }
    }
    return new SettingsUpdateDirective(jsonString, handsFreeSetting, closedCaptioningSetting, isAlexaModeSwitch);
  }
}
