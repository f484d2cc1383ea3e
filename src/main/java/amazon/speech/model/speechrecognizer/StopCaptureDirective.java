package amazon.speech.model.speechrecognizer;

import amazon.speech.model.Directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SpeechRecognizer.StopCapture directive. This program reads no field of its payload, so the payload is
 * only checked to be a JSON object and kept as it came.
 */
public class StopCaptureDirective extends Directive {
    public StopCaptureDirective(String payload) {
        super("SpeechRecognizer", "StopCapture", payload);
    }

    public static StopCaptureDirective fromJson(String payload) throws JSONException {
        // Parsed only so that malformed input throws JSONException here. The parsed object is
        // dropped, and the text is kept unchanged.
        new JSONObject(payload);
        return new StopCaptureDirective(payload);
    }
}
