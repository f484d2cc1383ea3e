/*
 * Drives AlexaMediaPlayer with Spotify commands and follows the events it reports through a
 * recording ISpotifyCommunicator. setUp builds a Configuration holding that communicator, a volume
 * controller that always accepts, and a SpotifyConfiguration in player mode with a
 * NativeSDKWrapperFactory, then initializes the player on the Robolectric application; tearDown
 * tears it down. The test sends one command at a time and waits for the matching event through
 * await, which alternates real sleeps with advancing the main looper until the event shows up or
 * ten seconds of wall time pass. Events and states are logged side by side, so lastState gives the
 * playback state sent with the latest event.
 */
package com.amazon.alexamediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyLoginOAuthCommand;
import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyLogoutCommand;
import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyPauseCommand;
import com.amazon.alexamediaplayer.api.commands.spotify.SpotifyPlayUriCommand;
import com.amazon.alexamediaplayer.api.communicator.CommunicatorProvider;
import com.amazon.alexamediaplayer.api.communicator.ISpotifyCommunicator;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvent;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.configuration.Configuration;
import com.amazon.alexamediaplayer.configuration.SpotifyConfiguration;
import com.amazon.alexamediaplayer.spotify.NativeSDKWrapperFactory;
import com.amazon.alexamediaplayer.spotify.SpotifyMode;
import com.google.common.collect.Range;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives Spotify through the AlexaMediaPlayer's Spotify commands, with the Spotify SDK stand-in
 * underneath, and follows the Spotify events the player reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotifyPlaybackTest {
    /**
     * Wall-clock limit for one await, in milliseconds.
     */
    private static final long TIMEOUT_MS = 10000;
    /**
     * Each polling step both sleeps and advances the looper clock by this amount, so one await
     * runs at most about 500 steps.
     */
    private static final long STEP_MS = 20;

    private AlexaMediaPlayer player;
    /**
     * Wrapped so the player's additions and the polling loop's reads go through the list's lock.
     */
    private final List<SpotifyEvents> events = Collections.synchronizedList(new ArrayList<SpotifyEvents>());
    private final List<SpotifyPlaybackState> states = Collections.synchronizedList(new ArrayList<SpotifyPlaybackState>());

    @Before
    public void setUp() {
        final ISpotifyCommunicator spotifyCommunicator = new ISpotifyCommunicator() {
            @Override
            public void sendEvent(SpotifyEvent event, SpotifyPlaybackState state) {
                // The state and the event are added one after the other, so the last state always
                // belongs to the most recent sendEvent call.
                states.add(state);
                events.add(event.getSpotifyEventType());
            }

            @Override
            public void onPlaybackStateChanged(SpotifyPlaybackState state) {
            }
        };
        final Configuration configuration = Configuration.builder()
                .alexaServiceCommunicator(CommunicatorProvider.builder()
                        .spotifyCommunicator(spotifyCommunicator)
                        .build())
                .volumeController(new VolumeController() {
                    @Override
                    public boolean setDeviceVolume(float volumePercent) {
                        return true;
                    }
                })
                .spotifyConfiguration(SpotifyConfiguration.builder()
                        .spotifyMode(SpotifyMode.Factory.createPlayerMode())
                        .displayName("Kitchen")
                        .modelName("Model")
                        .brandName("Brand")
                        .clientId("client")
                        .productId(1)
                        .guestConnectPortRange(Range.closed(0, 0))
                        .nativeSdkWrapperFactory(new NativeSDKWrapperFactory())
                        .build())
                .build();
        player = new AlexaMediaPlayer(configuration);
        player.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        player.teardown();
    }

    @Test
    public void logsInPlaysPausesAndLogsOut() throws Exception {
        // Login is expected to end in LOGGED_IN with the credentials cached.
        player.handleCommand(SpotifyLoginOAuthCommand.builder().oauthToken("token").build());
        await(SpotifyEvents.LOGGED_IN);
        assertTrue(player.spotifyLoginCredentialsCached());

        // Play from index 2 at offset 0; the state sent with PLAY must carry the album URI as its
        // source and report playing.
        player.handleCommand(SpotifyPlayUriCommand.builder().uri("spotify:album:1").index(2).offsetMillis(0).build());
        await(SpotifyEvents.PLAY);
        assertEquals("spotify:album:1", lastState().getTrack().mPlaybackSourceURI);
        assertTrue(lastState().mPlaying);

        player.handleCommand(new SpotifyPauseCommand());
        await(SpotifyEvents.PAUSE);

        // Purging cached credentials on logout means the cache must be empty once LOGGED_OUT
        // arrives.
        player.handleCommand(SpotifyLogoutCommand.builder().purgeCachedCredentials(true).build());
        await(SpotifyEvents.LOGGED_OUT);
        assertTrue(!player.spotifyLoginCredentialsCached());
    }

    private SpotifyPlaybackState lastState() {
        return states.get(states.size() - 1);
    }

    private void await(SpotifyEvents event) throws Exception {
        // contains searches the whole history, so an event reported earlier satisfies the wait at
        // once; waiting twice for the same event type would not wait for a second one.
        await(() -> events.contains(event));
    }

    /** Runs the main looper and moves the device clock on with the real one until the condition holds. */
    private void await(Callable<Boolean> condition) throws Exception {
        // The deadline is measured in real time; on timeout the failure message lists every event
        // seen so far.
        final long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.call()) {
            assertTrue("timed out; events " + events, System.currentTimeMillis() < deadline);
            Thread.sleep(STEP_MS);
            // Advancing the looper runs tasks posted for the next 20 ms of device time, while the
            // real sleep before it gives work on other threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        }
    }
}
