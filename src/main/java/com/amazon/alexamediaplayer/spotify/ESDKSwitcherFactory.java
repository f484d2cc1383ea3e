/*
 * Picks the switcher implementation from the Spotify configuration. The inactivity-timer switcher
 * is returned only when a configuration exists, allows reset for upgrade and has a mode that
 * supports ESDK. Otherwise a stub is returned whose callbacks do nothing.
 */
package com.amazon.alexamediaplayer.spotify;

import android.content.Context;

import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.configuration.SpotifyConfiguration;

public class ESDKSwitcherFactory {
    public static IESDKSwitcher createESDKSetter(final Context context, final SpotifyConfiguration spotifyConfiguration) {
        if (spotifyConfiguration != null
                && spotifyConfiguration.isCanResetForUpgrade()
                && spotifyConfiguration.getSpotifyMode().esdkSupported()) {
            return new InactivityTimerESDKSwitcher(context);
        } else {
            return new StubESDKSwitcher();
        }
    }


    /**
     * init returns this same instance; the constructor is private, so only the enclosing factory
     * creates stubs.
     */
    static class StubESDKSwitcher implements IESDKSwitcher {

        private StubESDKSwitcher() {

        }

        @Override
        public IESDKSwitcher init() {
            return this;
        }

        @Override
        public void onPlayerStateChanged(final PlayerState newPlayerState, final PlayerState oldPlayerState, final StateBag nextState) {
            // ignore
        }

        @Override
        public void setWHATrackActionHandler(final WhaTrackActionHandler handler) {
            // ignore
        }
    }
}
