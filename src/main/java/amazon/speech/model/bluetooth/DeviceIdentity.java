package amazon.speech.model.bluetooth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device an UnpairDevice directive names. This program reads none of its fields, so the
 * identity is kept as the JSON object it came as.
 */
public class DeviceIdentity {
    private final JSONObject mJson;

    public DeviceIdentity(JSONObject json) {
        mJson = json;
    }

    /**
     * Throws JSONException unless the text is a JSON object; that parsed object is what is kept.
     */
    public static DeviceIdentity fromJson(String json) throws JSONException {
        return new DeviceIdentity(new JSONObject(json));
    }
}
