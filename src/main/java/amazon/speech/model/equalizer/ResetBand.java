package amazon.speech.model.equalizer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One band of a ResetBands directive, named to be set back to its default level.
 */
public class ResetBand {
    private final String mName;

    public ResetBand(String name) {
        mName = name;
    }

    /**
     * Only the name is read; any other field of the band object is ignored.
     */
    public static ResetBand fromJSON(JSONObject json) throws JSONException {
        return new ResetBand(JSONUtils.getString(json, "name"));
    }
}
