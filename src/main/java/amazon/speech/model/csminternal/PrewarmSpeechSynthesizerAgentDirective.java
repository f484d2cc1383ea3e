/*
 * Parses a directive from JSON text and extracts its audioContent string. The raw text goes to the
 * Directive superclass under a fixed namespace and name, and the extracted string is stored
 * alongside it.
 */
package amazon.speech.model.csminternal;

import amazon.speech.model.Directive;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrewarmSpeechSynthesizerAgentDirective extends Directive {
    private final String mAudioContent;
    
    private PrewarmSpeechSynthesizerAgentDirective(String json, String audioContent){
        super("CSM.Internal", "PrewarmSpeechSynthesizerAgent", json);
        mAudioContent = audioContent;
    }

    public static PrewarmSpeechSynthesizerAgentDirective fromJson(String json) throws JSONException {
        // A null input returns null instead of throwing. Malformed text makes the JSONObject
        // constructor throw JSONException.
        if (json == null) {
            return null;
        }
        JSONObject jsonObj = new JSONObject(json);
        String audioContent = JSONUtils.getString(jsonObj, "audioContent");
        return new PrewarmSpeechSynthesizerAgentDirective(json, audioContent);
    }
}
