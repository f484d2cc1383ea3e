package amazon.speech.model.bluetooth;

/**
 * Device Type Information for Enter Pairing Directive.
 *
 * DeviceClasses itself was not an enum class, beware invalid data input.
 */
public enum DeviceType {
    /**
     * Scone Device Type Ordinate.
     */
    SCONE("SCONE_REMOTE_CONTROL"),
    /**
     * Gadget Device Type Ordinate.
     */
    GADGET("GADGET"),
    /**
     * NONE's text "UNKNOWN" is never matched by fromString.
     */
    OTHER("OTHER"),
    NONE("UNKNOWN");

    private final String deviceType;

    DeviceType(final String s) {
        deviceType = s;
    }

    /**
     * Returns a description of the current Device Type.
     *
     * @return a description of the current device type.
     */
    @Override
    public String toString() {
        return deviceType;
    }

    /**
     * Returns the Device Type corresponds to the description.
     *
     * @param stringType The description of the current device type.
     * @return the Device Type corresponds to the description.
     */
    public static DeviceType fromString(final String stringType) {
        if (stringType == null) {
            return OTHER;
        }
        if (stringType.equals(SCONE.toString())) {
            return SCONE;
        }
        if (stringType.equals(GADGET.toString())) {
            return GADGET;
        }
        return OTHER;
    }
}
