/*
 * Parses a Bluetooth unpair request into a directive that holds a DeviceIdentity built from the
 * payload's deviceIdentity object. The raw JSON goes to the base class under the name
 * UnpairDevice.
 */
package amazon.speech.model.bluetooth;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the CUI client to unpair the given device.
 */
public class UnpairDeviceDirective extends BluetoothDirective {
    private static final String TAG = UnpairDeviceDirective.class.getSimpleName();
    private final DeviceIdentity mDeviceIdentity;

    public UnpairDeviceDirective(String referToModel, DeviceIdentity deviceIdentity) {
        super("UnpairDevice", referToModel);
        this.mDeviceIdentity = deviceIdentity;
    }

    /**
     * @param json the directive JSON
     */
    public static UnpairDeviceDirective fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject object = JSONUtils.getJSONObject(root, "deviceIdentity");
        // The nested object is serialized back to a string so that DeviceIdentity.fromJson can
        // parse it from text, which costs a second parse of that fragment.
        return new UnpairDeviceDirective(json, DeviceIdentity.fromJson(object.toString()));
    }

}
