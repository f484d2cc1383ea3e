/*
 * Builds the Spotify listeners and pause action that suit the configured Spotify mode. The
 * constructor refuses a missing commander or device data manager when the mode supports the ESDK;
 * otherwise either may be null. The switch-handler list is empty unless the ESDK is supported, in
 * which case it holds one handler built on the commander. The pause action depends on whether the
 * mode is a player: player mode pauses through the main player, otherwise the device data manager
 * is used.
 */
package com.amazon.alexamediaplayer.avscomponent.spotify;

import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners.PlayerPauseAction;
import com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners.SpotifyNotifyPauseAction;
import com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners.WhaPauseAction;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyDeviceDataManager;
import com.amazon.alexamediaplayer.spotify.SpotifyMode;

import java.util.ArrayList;
import java.util.List;

public class SpotifyListenerFactory {

    private SpotifyCommander spotifyCommander;
    private SpotifyDeviceDataManager spotifyDeviceDataManager;
    private MainPlayer mainPlayer;
    private SpotifyMode spotifyMode;

    public SpotifyListenerFactory(
            SpotifyMode spotifyMode,
            SpotifyCommander spotifyCommander,
            SpotifyDeviceDataManager spotifyDeviceDataManager,
            MainPlayer mainPlayer) {
        // The mode is asked only when one of the two is null; with both present, construction goes
        // ahead whatever the mode says.
        if((spotifyCommander == null || spotifyDeviceDataManager == null) && spotifyMode.esdkSupported()) {
            throw new IllegalArgumentException("SpotifyCommander/SpotifyDeviceDataManager shouldn't be null when SpotifyESDK is supported.");
        }
        this.spotifyMode = spotifyMode;
        this.spotifyCommander = spotifyCommander;
        this.spotifyDeviceDataManager = spotifyDeviceDataManager;
        this.mainPlayer = mainPlayer;

    }

    public List<TrackStateChangeListener> createSpotifyInterfaceSwitchHandlers() {
        List<TrackStateChangeListener> listeners = new ArrayList<>();
        if (spotifyMode.esdkSupported()) {
            listeners.add(new SpotifyEsdkInterfaceSwitchHandler(spotifyCommander));
        }
        return listeners;
    }

    public SpotifyNotifyPauseAction createSpotifyNotifyPauseAction() {
        // In non-player mode the device data manager is passed as given, which may be null when
        // the ESDK is not supported.
        return spotifyMode.isPlayer() ? new PlayerPauseAction(mainPlayer)
                : new WhaPauseAction(spotifyDeviceDataManager);
    }

}
