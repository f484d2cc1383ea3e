package amazon.speech.model.bluetooth;

import org.json.JSONException;

/**
 * Tells the CUI client to scan for Bluetooth devices.
 */
public class ScanDevicesDirective extends BluetoothDirective {
    private static final String TAG = ScanDevicesDirective.class.getSimpleName();

    public ScanDevicesDirective(String referToModel) {
        super("ScanDevices", referToModel);
    }

    /**
     * @param json the directive JSON
     */
    public static ScanDevicesDirective fromJson(String json) throws JSONException {
        // The payload carries no fields to read, so the JSON is stored without being parsed.
        return new ScanDevicesDirective(json);
    }
}
