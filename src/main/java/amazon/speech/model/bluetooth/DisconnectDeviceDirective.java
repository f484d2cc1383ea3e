/*
 * Parses a Bluetooth disconnect request into a directive that carries the target device's address.
 * The raw JSON is kept by the base class under the name DisconnectDevice.
 */
package amazon.speech.model.bluetooth;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the CUI client to disconnect the device with the given Bluetooth address.
 */
public class DisconnectDeviceDirective extends BluetoothDirective {
    private static final String TAG = DisconnectDeviceDirective.class.getSimpleName();

    private final String mBluetoothAddress;

    public DisconnectDeviceDirective(String referToModel,String bluetoothAddr) {
        super("DisconnectDevice", referToModel);
        this.mBluetoothAddress = bluetoothAddr;
    }

    /**
     * @param json the directive JSON
     */
    public static DisconnectDeviceDirective fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // The address sits inside the nested deviceIdentity object, not at the root. It is stored
        // as given, with no format check.
        JSONObject object = JSONUtils.getJSONObject(root, "deviceIdentity");
        String bluetoothAddress = JSONUtils.getString(object, "address");
        return new DisconnectDeviceDirective(json,bluetoothAddress);
    }
}
