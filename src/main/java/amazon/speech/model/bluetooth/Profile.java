package amazon.speech.model.bluetooth;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to store the information for a given Bluetooth profile.
 */

public class Profile {
    private final String mName;
    private final String mVersion;

    /**
     * The constructor is package-private, so outside code gets its instances through the constants
     * or fromName.
     */
    Profile(final String s, final String v) {
        mName = s;
        mVersion = v;
    }

    /**
     * Returns the bluetooth name of the current Profile.
     *
     * @return the bluetooth name of the current Profile
     */
    public String getName() {
        return mName;
    }

    public static final Profile A2DP_SOURCE = new Profile("A2DP-SOURCE", "1.3");
    public static final Profile A2DP_SINK = new Profile("A2DP-SINK", "1.3");
    public static final Profile A2DP = new Profile("A2DP", "1.3");
    public static final Profile AVRCP = new Profile("AVRCP", "1.0");

    /**
     * Fallback for names that match no known profile.
     */
    public static final Profile UNKNOWN = new Profile("UNKNOWN", "0.0");

    /**
     * Returns the Profile corresponds to the bluetooth name.
     *
     * @param name The name of the Profile to create
     * @return the Profile corresponds to the bluetooth name
     */
    public static Profile fromName(final String name) {
        // Matching is exact and case-sensitive; passing null falls through to UNKNOWN because
        // equals(null) is false.
        if (A2DP_SOURCE.getName().equals(name)) {
            return A2DP_SOURCE;
        }
        if (A2DP_SINK.getName().equals(name)) {
            return A2DP_SINK;
        }
        if (A2DP.getName().equals(name)) {
            return A2DP;
        }
        if (AVRCP.getName().equals(name)) {
            return AVRCP;
        }
        return UNKNOWN;
    }

    /**
     * Builds an instance of a Profile from a JSON representation.
     *
     * @param json the JSON string to parse
     * @throws JSONException if the JSON is malformed
     * @return the Profile represented by the JSON
     */
    public static Profile fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        final String name = JSONUtils.getString(root, "name");
        return fromName(name);
    }

    /**
     * Equality compares names only, so two profiles with the same name but different versions are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Profile)) {
            return false;
        }

        Profile other = (Profile) obj;
        if (!mName.equals(other.getName())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The hash is built from the name only, which keeps it consistent with equals.
        int hash = 57;
        hash = hash + (this.mName != null ? mName.hashCode() : 0);
        return hash;
    }
}
