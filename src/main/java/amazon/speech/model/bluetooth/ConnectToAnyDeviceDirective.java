package amazon.speech.model.bluetooth;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the CUI client to connect to the first paired device which matches
 * the profile.
 */
public class ConnectToAnyDeviceDirective extends BluetoothDirective {
    private static final String TAG = ConnectToAnyDeviceDirective.class.getSimpleName();
    private final Profile mProfile;

    public ConnectToAnyDeviceDirective(String referToModel, Profile profile) {
        super("ConnectToAnyDevice", referToModel);
        this.mProfile = profile;
    }

    /**
     * @param json the directive JSON
     */
    public static ConnectToAnyDeviceDirective fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // This assumes requiredTargetProfile is present, since its name is read directly from the
        // result.
        JSONObject object = JSONUtils.getJSONObject(root, "requiredTargetProfile");
        String name = JSONUtils.getString(object, "name");
        // Unrecognised or missing profile names become Profile.UNKNOWN rather than failing.
        Profile profile = Profile.fromName(name);
        return new ConnectToAnyDeviceDirective(json, profile);
    }
}
