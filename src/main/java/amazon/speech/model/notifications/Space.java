/*
 * Holds the space side of a Target, a SpaceType and an id, parsed from the "space" object that
 * Target.fromJSON extracts.
 */
package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Space {

    private SpaceType mType;

    private String mId;

    public Space(SpaceType type, String id) {
        mType = type;
        mId = id;
    }

    /**
     * Parse a JSON object.
     * @param obj The JSON Object to parse from
     * @return the parsed instance
     */
    public static Space fromJSON(JSONObject obj) throws JSONException {
        // A null object gives a null Space, so a Target may hold no space.
        if (obj == null) {
            return null;
        }

        // An exact, case-sensitive name is required; any other string throws
        // IllegalArgumentException, and null throws NullPointerException.
        SpaceType type =  SpaceType.valueOf(JSONUtils.getString(obj, "type"));
        String id = JSONUtils.getString(obj, "id");

        return new Space(type, id);
    }



    @Override
    public String toString() {
        return "Space {"
                + "mType='" + mType + '\''
                + ", mId='" + mId + '\''
                + '}';
    }
}
