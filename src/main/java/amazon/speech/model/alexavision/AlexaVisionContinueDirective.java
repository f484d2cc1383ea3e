package amazon.speech.model.alexavision;

import amazon.speech.model.Directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AlexaVision.Continue directive. This program reads no field of its payload, so the payload is
 * only checked to be a JSON object and kept as it came.
 */
public class AlexaVisionContinueDirective extends Directive {
    public AlexaVisionContinueDirective(String payload) {
        super("AlexaVision", "Continue", payload);
    }

    public static AlexaVisionContinueDirective fromJson(String payload) throws JSONException {
        // Throws JSONException for text that is not a JSON object; the parsed object itself is
        // thrown away.
        new JSONObject(payload);
        return new AlexaVisionContinueDirective(payload);
    }
}
