package amazon.speech.model.audiocontrol;

import amazon.speech.model.smarthome.smartCloud.SmartCloudDirective;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A SmartCloud directive of the AudioController family; it is read like any SmartCloud directive
 * (request context and wrapped directive).
 */
public class AudioControllerDirective extends SmartCloudDirective {
    /**
     * The AudioController names of the SmartCloud namespace begin with the family's name. This
     * program names no single one.
     */
    private static final String NAME_PREFIX = "AudioController";

    public AudioControllerDirective(String name, String payload, String payloadVersion, String requestContext,
                                    JSONObject innerDirective) {
        super(name, payload, payloadVersion, requestContext, innerDirective);
    }

    /**
     * True for any name beginning with the prefix, the bare prefix included; a null name gives
     * false instead of throwing.
     */
    public static boolean isAudioControllerDirective(String name) {
        return name != null && name.startsWith(NAME_PREFIX);
    }

    public static AudioControllerDirective fromJson(String name, String payload, String payloadVersion)
            throws JSONException {
        // The payload must be a JSON object or JSONException is thrown; requestContext and
        // directive are passed on as read, beside the original text.
        JSONObject json = new JSONObject(payload);
        return new AudioControllerDirective(name, payload, payloadVersion, JSONUtils.getString(json, "requestContext"),
                JSONUtils.getJSONObject(json, "directive"));
    }
}
