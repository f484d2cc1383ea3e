package amazon.speech.model.equalizer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One band of an AdjustBands directive: the band's name, by how much and in which direction
 * ("UP" or "DOWN") to move its level.
 */
public class AdjustBand {
    private final String mName;
    private final int mLevelDelta;
    private final String mLevelDirection;

    public AdjustBand(String name, int levelDelta, String levelDirection) {
        mName = name;
        mLevelDelta = levelDelta;
        mLevelDirection = levelDirection;
    }

    public static AdjustBand fromJSON(JSONObject json) throws JSONException {
        // A missing levelDelta becomes 0, a change of nothing; the direction stays as text and is
        // not matched against UP or DOWN.
        return new AdjustBand(JSONUtils.getString(json, "name"), JSONUtils.getInt(json, "levelDelta", 0),
                JSONUtils.getString(json, "levelDirection"));
    }
}
