package amazon.speech.model.bluetooth;

import amazon.speech.model.Directive;

/**
 * Base class of all the Bluetooth directives. This is a grouping directive model
 * to make type declaration easier for directive handler.
 *
 * 蓝牙根类
 */
public class BluetoothDirective extends Directive {
    private static final String TAG = BluetoothDirective.class.getSimpleName();

    /**
     * @param name name of the concrete directive type
     * @param referToModel the original JSON string
     */
    public BluetoothDirective(String name, String referToModel) {
        // Every subclass shares the "Bluetooth" namespace and supplies only its own directive
        // name.
        super("Bluetooth", name, referToModel);
    }
}
