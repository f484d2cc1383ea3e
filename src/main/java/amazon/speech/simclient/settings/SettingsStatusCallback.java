package amazon.speech.simclient.settings;

/**
 * Told each value of a settings group.
 */
public interface SettingsStatusCallback {
    /**
     * Called once for every value the server sends for the group.
     */
    void onResult(SettingsData settingsData);
}
