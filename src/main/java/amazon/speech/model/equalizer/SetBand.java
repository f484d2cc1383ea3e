package amazon.speech.model.equalizer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One band of a SetBands directive: the band's name and the level to set it to.
 */
public class SetBand {
    private final String mName;
    private final int mLevel;

    public SetBand(String name, int level) {
        mName = name;
        mLevel = level;
    }

    public static SetBand fromJSON(JSONObject json) throws JSONException {
        // A missing level becomes 0, which cannot be told apart here from an explicit level of 0.
        return new SetBand(JSONUtils.getString(json, "name"), JSONUtils.getInt(json, "level", 0));
    }
}
