/*
 * Parses a request to enter Bluetooth pairing mode, reducing the payload's list of device classes
 * to a single DeviceType and reading an optional duration in seconds. The raw JSON is passed to
 * the base class under the name EnterPairingMode.
 */
package amazon.speech.model.bluetooth;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the CUI client to enter Bluetooth pairing mode.
 */
public class EnterPairingModeDirective extends BluetoothDirective {
    private static final String TAG = EnterPairingModeDirective.class.getSimpleName();

    private final DeviceType mDeviceType;
    private final long mPairingDuration;

    public EnterPairingModeDirective(String referToModel,DeviceType deviceType,long dur) {
        super("EnterPairingMode", referToModel);
        this.mDeviceType = deviceType;
        this.mPairingDuration = dur;
    }

    /**
     * @param json the directive JSON
     */
    public static EnterPairingModeDirective fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray deviceClasses = JSONUtils.getJSONArray(root, "deviceClasses");

        DeviceType deviceType = DeviceType.OTHER;
        // Scanning stops at the first SCONE or GADGET match; otherwise the last entry's mapping
        // wins. For example, ["OTHER","GADGET","SCONE_REMOTE_CONTROL"] gives GADGET, an empty
        // array leaves OTHER, and "UNKNOWN" maps to OTHER, not NONE.
        for (int i = 0; i < deviceClasses.length(); i += 1) {
            deviceType = DeviceType.fromString(deviceClasses.getString(i));
            if (deviceType.equals(DeviceType.SCONE) || deviceType.equals(DeviceType.GADGET)) {
                break;
            }
        }
        // The value stays in seconds, not milliseconds, and -1 is passed as the fallback when the
        // key is absent.
        long pairingDuration = JSONUtils.getLong(root, "pairingModeDurationInSeconds", -1L);
        return new EnterPairingModeDirective(json, deviceType,pairingDuration);
    }
}
