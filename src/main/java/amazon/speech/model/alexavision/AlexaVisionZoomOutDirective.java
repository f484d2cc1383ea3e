package amazon.speech.model.alexavision;

import amazon.speech.model.Directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AlexaVision.ZoomOut directive. This program reads no field of its payload, so the payload is
 * only checked to be a JSON object and kept as it came.
 */
public class AlexaVisionZoomOutDirective extends Directive {
    public AlexaVisionZoomOutDirective(String payload) {
        super("AlexaVision", "ZoomOut", payload);
    }

    public static AlexaVisionZoomOutDirective fromJson(String payload) throws JSONException {
        // Throws JSONException for text that is not a JSON object; the parsed object itself is
        // thrown away.
        new JSONObject(payload);
        return new AlexaVisionZoomOutDirective(payload);
    }
}
