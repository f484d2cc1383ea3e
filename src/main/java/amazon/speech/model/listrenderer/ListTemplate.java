/*
 * Describes a named, versioned template whose payload stays an unparsed JSONObject. fromJsonObject
 * reads "name", "version" and the nested "payload" object. equals compares the name, the version
 * and the payload contents through EqualsHelper.
 */
package amazon.speech.model.listrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ListTemplate {
    private final String mName;
    private final int mVersion;
    private final JSONObject mPayload;

    public ListTemplate(String name, int version, JSONObject payload) {
    mName = name;
    mVersion = version;
    mPayload = payload;
    }

    public String getName() {
    return mName;
    }

    public int getVersion() {
    return mVersion;
    }

    public JSONObject getPayload() {
    return mPayload;
    }

    public static ListTemplate fromJsonObject(JSONObject jsonObject) throws JSONException {
    if (jsonObject == null) {
        return null;
    }

    String name = JSONUtils.getString(jsonObject, "name");
    // -1 is passed as the fallback when reading the version.
    int version = JSONUtils.getInt(jsonObject, "version", -1);
    // The payload is kept as a JSONObject and not converted, so its contents are left for later
    // consumers to read.
    JSONObject payload = JSONUtils.getJSONObject(jsonObject, "payload");

    return new ListTemplate(name, version, payload);
    }

    @Override
    public int hashCode() {
    int result = 0;

    if (null != getName()) {
        result += getName().hashCode();
    }

    // Example: null name, version 2 and a payload with 3 keys give 0*33+2 = 2, then 2+33*3 = 101.
    // The payload term is added, not multiplied in.
    result = (result * 33) + getVersion();

    if (null != getPayload()) {
        result += 33 * getPayload().length();
    }

    return result;
    }

    @Override
    public boolean equals(Object object) {
    if (!(object instanceof ListTemplate)) {
        return false;
    }

    ListTemplate other = (ListTemplate) object;

    // Payload uses jsonObjectEquals, while hashCode only uses the payload's key count, so
    // objects equal here hash the same.
    return EqualsHelper.nullCheckEquals(other.getName(), getName()) &&
        (other.getVersion() == getVersion()) &&
        EqualsHelper.jsonObjectEquals(other.getPayload(), getPayload());
    }
}
