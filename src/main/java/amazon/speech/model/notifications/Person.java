/*
 * Holds the person side of a Target, a PersonType and an id, parsed from the "person" object that
 * Target.fromJSON extracts.
 */
package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Person {

    private PersonType mType;

    private String mId;

    public Person(PersonType type, String id) {
        mType = type;
        mId = id;
    }

    /**
     * Parse a JSON object.
     * @param obj The JSON Object to parse from
     * @return the parsed instance
     */
    public static Person fromJSON(JSONObject obj) throws JSONException {
        // A null object gives a null Person, so a Target may hold no person.
        if (obj == null) {
            return null;
        }

       // Enum.valueOf matches constant names exactly, case included; an unmatched string throws
       // IllegalArgumentException, and a null one throws NullPointerException.
       PersonType type =  PersonType.valueOf(JSONUtils.getString(obj, "type"));
       String id = JSONUtils.getString(obj, "id");

        return new Person(type, id);
    }


    @Override
    public String toString() {
        return "Person {"
                + "mType='" + mType + '\''
                + ", mId='" + mId + '\''
                + '}';
    }
}
