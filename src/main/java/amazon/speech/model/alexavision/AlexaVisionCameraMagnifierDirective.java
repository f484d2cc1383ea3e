package amazon.speech.model.alexavision;

import amazon.speech.model.Directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AlexaVision.CameraMagnify directive. This program reads no field of its payload, so the payload is
 * only checked to be a JSON object and kept as it came.
 */
public class AlexaVisionCameraMagnifierDirective extends Directive {
    public AlexaVisionCameraMagnifierDirective(String payload) {
        super("AlexaVision", "CameraMagnify", payload);
    }

    public static AlexaVisionCameraMagnifierDirective fromJson(String payload) throws JSONException {
        // Parsed only so that text which is not a JSON object throws JSONException here; the
        // parsed object is dropped.
        new JSONObject(payload);
        return new AlexaVisionCameraMagnifierDirective(payload);
    }
}
