package amazon.speech.model.spotify;

/**
 * Logs out of Spotify; built from the payload as it came.
 */
public class SpotifyLogoutDirective extends SpotifyDirective {
    /**
     * There is no fromJson here, and the cluster info is always null.
     */
    public SpotifyLogoutDirective(String payload) {
        super("Logout", payload, null);
    }
}
