package amazon.speech.model.firefly;

import amazon.speech.model.Directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Firefly.Identify directive. This program reads no field of its payload, so the payload is
 * only checked to be a JSON object and kept as it came.
 */
public class FireflyIdentifyDirective extends Directive {
    public FireflyIdentifyDirective(String payload) {
        super("Firefly", "Identify", payload);
    }

    public static FireflyIdentifyDirective fromJson(String payload) throws JSONException {
        // Throws JSONException for text that is not a JSON object; the parsed object itself is
        // thrown away.
        new JSONObject(payload);
        return new FireflyIdentifyDirective(payload);
    }
}
