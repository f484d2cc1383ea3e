package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Combines the optional person and space of a SetNotification target. Either field, or both, may
 * be null.
 */
public class Target {

    /**
     * Specifies the person field of a target
     */
    private Person mPerson;

    /**
     * Specifies the space field of a target
     */
    private Space mSpace;

    public Target(Person person, Space space) {
        mPerson = person;
        mSpace = space;
    }

    /**
     * Parse a JSON object.
     * @param obj The JSON Object to parse from
     * @return the parsed instance
     */
    public static Target fromJSON(JSONObject obj) throws JSONException {
        // Returns null, not an empty Target, when the payload has no "target" object.
        if (obj == null) {
            return null;
        }

        // Person is parsed before space, so a bad person type throws before the space is read.
        Person person = Person.fromJSON(JSONUtils.getJSONObject(obj, "person"));
        Space space =  Space.fromJSON(JSONUtils.getJSONObject(obj, "space"));

        return new Target(person, space);
    }


    @Override
    public String toString() {
        return "Target {"
                + "mPerson='" + mPerson + '\''
                + ", mSpace='" + mSpace + '\''
                + '}';
    }
}
