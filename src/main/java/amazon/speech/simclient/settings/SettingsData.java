package amazon.speech.simclient.settings;

/**
 * The value of a settings group, as the JSON text the settings service sends.
 */
public class SettingsData {
    private final String mData;

    public SettingsData(String data) {
        // Kept exactly as received; nothing here parses or checks the JSON.
        mData = data;
    }

    public String asString() {
        return mData;
    }
}
