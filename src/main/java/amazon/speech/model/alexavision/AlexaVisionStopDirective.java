package amazon.speech.model.alexavision;

import amazon.speech.model.Directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AlexaVision.Stop directive. This program reads no field of its payload, so the payload is
 * only checked to be a JSON object and kept as it came.
 */
public class AlexaVisionStopDirective extends Directive {
    public AlexaVisionStopDirective(String payload) {
        super("AlexaVision", "Stop", payload);
    }

    public static AlexaVisionStopDirective fromJson(String payload) throws JSONException {
        // Throws JSONException for text that is not a JSON object; the parsed object itself is
        // thrown away.
        new JSONObject(payload);
        return new AlexaVisionStopDirective(payload);
    }
}
