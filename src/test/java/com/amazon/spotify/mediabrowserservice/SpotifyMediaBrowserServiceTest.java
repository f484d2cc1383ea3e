/*
 * Drives SpotifyMediaBrowserService inside the program that ProgramStart boots, with the shadows
 * named in @Config standing in for device binding, media session, controller and transport
 * controls. Each test boots the host first and shuts it down at the end. Input reaches the program
 * as broadcast intents, directives, media-session calls, or text files of intent lines passed to
 * host.run. The tests cover whole-home-audio cluster aliases, a single Spotify Connect
 * registration and its local getInfo HTTP answer, playback from a URI, cleanup after the service
 * stops, and which intents end the app's process.
 */
package com.amazon.spotify.mediabrowserservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.provider.Settings;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexa.mediabrowserservice.speakermanager.SpeakerManager;
import com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces.Event;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.AdapterEvent;
import com.amazon.alexamediaplayer.runtime.ftv.ProgramStart;
import com.amazon.whad.WhadService;
import com.amazon.whad.api.IWholeHomeAudioServiceAPI;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The booted program's Spotify media browser service, reached as the device's senders reach it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProgramStart.DeviceBinding.class, ProgramStart.DeviceMediaSession.class,
        ProgramStart.DeviceMediaController.class, ProgramStart.DeviceTransportControls.class})
public class SpotifyMediaBrowserServiceTest {
    // The command's payload is itself a JSON string, escaped inside the outer JSON, with
    // discoverable true and a timeout of 5.
    private static final String DISCOVERABLE =
            "{\"command\":{\"payload\":\"{\\\"discoverable\\\":true,\\\"timeout\\\":5}\"}}";

    // JUnit makes a new test instance for each test, so each test has its own host.
    private final ProgramStart host = new ProgramStart();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void boot() throws Exception {
        host.boot();
    }

    @After
    public void shutdown() {
        host.shutdown();
    }

    @Test
    public void clustersAndTheVoiceServicesDiscoverableReachTheServiceAndGuestConnectAnswersGetInfo() throws Exception {
        // The whole-home-audio service holds the cluster it announces.
        IWholeHomeAudioServiceAPI whad = IWholeHomeAudioServiceAPI.Stub.asInterface(
                host.running(WhadService.class).onBind(new Intent()));
        // A cluster named "Living Room" is created in the running whole-home-audio service so its
        // data can be broadcast next.
        whad.createCluster("Living Room", "BONDED_CLUSTER", null);
        // The cluster data read back from the service is what the broadcast carries. The assertion
        // after it expects the Spotify adapter to have registered that cluster's name as an alias.
        host.deliver(new Intent("com.amazon.whad.CLUSTERS_CHANGED").putExtra(
                "com.amazon.whad.CLUSTER_DATA_EXTRA", whad.getClusterData()));
        SpotifyMediaBrowserService service = host.running(SpotifyMediaBrowserService.class);
        assertTrue(service.spotifyMediaSessionPlayer.getSpotifyEsdkAdapter().isAliasRegistered("Living Room"));

        // One way in: the runtime forwards the directive to the service, which registers once.
        host.deliver(ProgramStart.directive("Spotify", "Discoverable", DISCOVERABLE));
        // Exactly one log line may start with this message after the Discoverable directive.
        assertEquals(1, ShadowLog.getLogs().stream()
                .filter(log -> log.msg.startsWith("Attempting to register SpotifyConnectService")).count());

        // The port is read from the adapter, so the request reaches the server the adapter opened
        // on the loopback address.
        int port = service.spotifyMediaSessionPlayer.getSpotifyEsdkAdapter().getServerPort();
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + port + "/spotifyConnect?action=getInfo").openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            JsonObject info = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            // The HTTP status is 200, while the JSON body's own status field must be 101.
            assertEquals(101, info.get("status").getAsInt());
        }
    }

    @Test
    public void theExternalMediaPlayersPlayFromUriPlaysTheContextsTrackAndItsPausePausesIt() throws Exception {
        String name = SpotifyMediaBrowserService.class.getName();
        // The LOGIN custom action carries an access token and a username, and it is sent before
        // playFromUri.
        host.session(name, "sendCustomAction", "com.amazon.alexa.externalmediaplayer.LOGIN accessToken=token-1 username=listener-1");
        host.session(name, "playFromUri", "spotify:///spotify:playlist:evening?index=2&offsetInMilliseconds=0");

        SpotifyMediaBrowserService service = host.running(SpotifyMediaBrowserService.class);
        MediaControllerCompat controller = new MediaControllerCompat(service, service.getSessionToken());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        // The media id shown for the session is the context URI, then #, then the index:
        // spotify:playlist:evening#2. ProgramStart.SHOWN is read by the session's framework token.
        assertEquals("spotify:playlist:evening#2", ProgramStart.SHOWN.get((MediaSession.Token) service.getSessionToken()
                .getToken()).getString(MediaMetadata.METADATA_KEY_MEDIA_ID));

        // pause goes through the same session call path as playFromUri, and the controller must
        // then report STATE_PAUSED.
        host.session(name, "pause", "");
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
    }

    @Test
    public void aLoginEventStillDelayedWhenTheServiceStopsIsDroppedWithIt() throws Exception {
        host.deliver(ProgramStart.directive("Spotify", "Discoverable", DISCOVERABLE));
        // A LOGIN event with an empty payload is handed straight to the session player, under the
        // alias "alias".
        Event login = new Event();
        login.adapterEvent = AdapterEvent.LOGIN;
        login.payload = new Event.Payload();
        host.running(SpotifyMediaBrowserService.class).spotifyMediaSessionPlayer.handleSpotifyEvent("alias", login, null);

        Application app = RuntimeEnvironment.getApplication();
        app.stopService(new Intent(app, SpotifyMediaBrowserService.class));
        // Running the host for 1500 ms after the stop lets delayed work come due. The assertion
        // expects no running service afterwards.
        host.runFor(1500);
        assertNull(host.running(SpotifyMediaBrowserService.class));
    }

    @Test
    public void theStoppedServicesSpeakerManagerNoLongerObservesTheDeviceSettings() throws Exception {
        host.deliver(ProgramStart.directive("Spotify", "Discoverable", DISCOVERABLE));
        Application app = RuntimeEnvironment.getApplication();
        app.stopService(new Intent(app, SpotifyMediaBrowserService.class));
        // The 100 ms run gives the stop time to take effect before the observers are checked.
        host.runFor(100);

        // No DeviceVolumeObserver may remain registered on Settings.System after the stop.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).stream()
                .noneMatch(observer -> observer instanceof SpeakerManager.DeviceVolumeObserver));
    }

    @Test
    public void theKillIntentEndsTheAppsProcessAndSoTheRun() throws Exception {
        File input = folder.newFile("kill.txt");
        // The file has two lines: the kill intent, then a Discoverable directive.
        Files.write(input.toPath(), ("com.amazon.spotify.kill\n"
                + "com.amazon.speech.Spotify_Discoverable namespace=Spotify name=Discoverable directiveId=d-1"
                + " sequenceId=s-1 payload=" + DISCOVERABLE + "\n").getBytes(StandardCharsets.UTF_8));

        // run returns 0 here, meaning the process ended on the kill line.
        assertEquals(Integer.valueOf(0), host.run(input, 0));
        // The line after the exit was not delivered: it would have started the service again.
        assertNull(host.running(SpotifyMediaBrowserService.class));
    }

    @Test
    public void theSpotifyServicesPackageAddedEndsTheAppsProcessAndAnotherPackageDoesNot() throws Exception {
        File other = folder.newFile("other.txt");
        Files.write(other.toPath(), "android.intent.action.PACKAGE_ADDED data=package:com.example.other\n"
                .getBytes(StandardCharsets.UTF_8));
        File spotify = folder.newFile("spotify.txt");
        Files.write(spotify.toPath(), ("android.intent.action.PACKAGE_ADDED"
                + " data=package:com.amazon.spotify.mediabrowserservice\n").getBytes(StandardCharsets.UTF_8));

        // A package added under another name returns null, so the run does not end on it.
        assertNull(host.run(other, 0));
        // The same intent naming this app's package ends the run with 0.
        assertEquals(Integer.valueOf(0), host.run(spotify, 0));
    }
}
