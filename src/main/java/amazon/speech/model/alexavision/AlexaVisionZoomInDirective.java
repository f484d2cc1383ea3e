package amazon.speech.model.alexavision;

import amazon.speech.model.Directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AlexaVision.ZoomIn directive. This program reads no field of its payload, so the payload is
 * only checked to be a JSON object and kept as it came.
 */
public class AlexaVisionZoomInDirective extends Directive {
    public AlexaVisionZoomInDirective(String payload) {
        super("AlexaVision", "ZoomIn", payload);
    }

    public static AlexaVisionZoomInDirective fromJson(String payload) throws JSONException {
        // Throws JSONException for text that is not a JSON object; the parsed object itself is
        // thrown away.
        new JSONObject(payload);
        return new AlexaVisionZoomInDirective(payload);
    }
}
