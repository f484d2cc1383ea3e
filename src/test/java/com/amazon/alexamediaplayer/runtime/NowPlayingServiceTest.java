/*
 * Drives NowPlayingService end to end under Robolectric. Before each test, a ProgramStart host
 * boots, and a file server over the examples folder starts on a free port so that song() can point
 * at silence.wav. Tests start the service with directive intents, then poll with host.await until
 * the player's state and track, the voice service's events, the broadcasts sent or the log show
 * the expected result. The tests cover AudioPlayer and MediaPlayer directives, media keys, alert
 * actions, whole home audio daemon requests, metadata updates, the stop intent, a locale change, a
 * mode change after the service is destroyed, and a Play with no stream.
 */
package com.amazon.alexamediaplayer.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;

import amazon.speech.sim.VoiceService;

import com.amazon.alexamediaplayer.AlexaMediaPlayer;
import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.runtime.ftv.ProgramStart;
import com.amazon.audioplayer.mediabrowserservice.RalphAdaptedMediaBrowserService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The voice service's directives, handed to the booted program's service as its receivers hand
 * them on, drive its player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProgramStart.DeviceBinding.class, ProgramStart.DeviceMediaSession.class,
        ProgramStart.DeviceMediaController.class, ProgramStart.DeviceTransportControls.class})
public class NowPlayingServiceTest {
    // One host per test instance; boot and shutdown bracket every test.
    private final ProgramStart host = new ProgramStart();
    private HttpServer server;

    @Before
    public void boot() throws Exception {
        // Port 0 picks a free port, and song() reads it back from the server.
        server = ProgramStart.serve(new File("examples"), 0);
        host.boot();
    }

    @After
    public void shutdown() {
        // The host is shut down first, then the file server is stopped with no delay.
        host.shutdown();
        server.stop(0);
    }

    /** Starts the service with the intent, as MediaReceivers' proxies do. */
    void send(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is copied before its component is set, so the caller's intent is left
        // unchanged, and the explicit component sends it straight to NowPlayingService.
        app.startService(new Intent(intent).setComponent(new ComponentName(app, NowPlayingService.class)));
    }

    static Intent directive(String namespace, String name, String payload) {
        return ProgramStart.directive(namespace, name, payload);
    }

    static String play(String token, String url) {
        return play("", token, url);
    }

    /** A Play payload; extra holds further top-level fields ending in a comma. */
    static String play(String extra, String token, String url) {
        // The token serves as both audioItemId and stream token. For example, play("", "t", "u")
        // gives
        // {"playBehavior":"REPLACE_ALL","audioItem":{"audioItemId":"t","stream":{"url":"u","token":"t","offsetInMilliseconds":0}}}.
        // A null url drops the url field entirely.
        return "{\"playBehavior\":\"REPLACE_ALL\"," + extra + "\"audioItem\":{\"audioItemId\":\"" + token
                + "\",\"stream\":{" + (url == null ? "" : "\"url\":\"" + url + "\",") + "\"token\":\"" + token
                + "\",\"offsetInMilliseconds\":0}}}";
    }

    String song() {
        return "http://localhost:" + server.getAddress().getPort() + "/silence.wav";
    }

    AlexaMediaPlayer player() {
        // Looked up again on every call, through whichever NowPlayingService the host currently
        // reports as running.
        return host.running(NowPlayingService.class).ampManager.getAlexaMediaPlayer();
    }

    boolean playing(String token) {
        // Both conditions must hold: the state is PLAYING and the track id equals the token that
        // play() used as the item id.
        return player().getPlayerState() == PlayerState.PLAYING && token.equals(player().getTrackInfo().getTrackId());
    }

    @Test
    public void playsStopsAndClearsTheQueue() throws Exception {
        send(directive("AudioPlayer", "Play", play("token-1", song())));
        // await returns true once the condition holds, so each step waits for the one before it to
        // take effect.
        assertTrue(host.await(() -> playing("token-1")));
        // Each event string starts with "Namespace.Name " followed by its payload, so a prefix
        // match plus the token substring picks out this track's PlaybackStarted.
        assertTrue(host.await(() -> host.running(VoiceService.class).events().stream().anyMatch(
                event -> event.startsWith("AudioPlayer.PlaybackStarted ") && event.contains("\"token\":\"token-1\""))));

        send(directive("AudioPlayer", "Stop", "{}"));
        // Stop leaves the player STOPPED, while ClearQueue with CLEAR_ALL further down leaves it
        // IDLE with no track info.
        assertTrue(host.await(() -> player().getPlayerState() == PlayerState.STOPPED));

        send(directive("AudioPlayer", "Play", play("token-2", song())));
        assertTrue(host.await(() -> playing("token-2")));

        send(directive("AudioPlayer", "ClearQueue", "{\"clearBehavior\":\"CLEAR_ALL\"}"));
        assertTrue(host.await(() -> player().getPlayerState() == PlayerState.IDLE));
        assertEquals(null, player().getTrackInfo());
    }

    @Test
    public void mediaPlayerDirectivesReachTheirProcessors() throws Exception {
        // StoreSequence must come first: PlayItem then refers to the stored item by its sequence
        // token and its item token.
        send(directive("MediaPlayer", "StoreSequence", "{\"sequenceToken\":\"seq-1\",\"mediaItems\":[{\"mediaItemToken\":"
                + "\"item-1\",\"streams\":[{\"streamType\":\"AUDIO\",\"url\":\"" + song() + "\"}]}]}"));
        send(directive("MediaPlayer", "PlayItem", "{\"sequenceToken\":\"seq-1\",\"mediaItemToken\":\"item-1\","
                + "\"offsetInMilliseconds\":0}"));
        assertTrue(host.await(() -> playing("item-1")));
        // The track records which device interface started it, here MediaPlayer rather than
        // AudioPlayer.
        assertEquals("MediaPlayer", player().getTrackInfo().getDeviceInterface().getName());

        send(directive("MediaPlayer", "Seek", "{\"seekType\":\"ABSOLUTE\",\"offsetInMilliseconds\":4000}"));
        // At least 4000, not exactly 4000, because the position keeps moving once playback resumes
        // after the seek.
        assertTrue(host.await(() -> playing("item-1") && player().getTrackInfo().getPosition() >= 4000));

        send(directive("MediaPlayer", "Stop", "{}"));
        assertTrue(host.await(() -> player().getPlayerState() == PlayerState.STOPPED));
    }

    @Test
    public void mediaKeysPauseAndFastForwardRequestsNextAndTheNotificationsStopIntentStopsTheService() throws Exception {
        // Both pause keys must stop playback; each pass plays a new track whose token includes the
        // key code.
        for (int key : new int[] {KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE}) {
            send(directive("AudioPlayer", "Play", play("token-" + key, song())));
            assertTrue(host.await(() -> playing("token-" + key)));

            // The key event is broadcast as a MEDIA_BUTTON intent, not sent to the service
            // directly.
            host.broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertTrue(host.await(() -> player().getPlayerState() == PlayerState.STOPPED));
        }

        send(directive("AudioPlayer", "Play", play("token-ff", song())));
        assertTrue(host.await(() -> playing("token-ff")));
        host.broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)));
        // Fast forward is checked only through the NextCommandIssued event reported to the voice
        // service.
        assertTrue(host.await(() -> host.running(VoiceService.class).events().stream().anyMatch(
                event -> event.startsWith("PlaybackController.NextCommandIssued "))));

        // Sent to the service like a directive, through send(); the service is then expected to
        // stop running.
        send(new Intent("com.amazon.alexaMediaPlayerRuntime.STOP_SERVICE"));
        assertTrue(host.await(() -> host.running(NowPlayingService.class) == null));
    }

    @Test
    public void aMusicAlarmIsSnoozedAndDismissedByAlertActions() throws Exception {
        // The ALERT play requestor ties the track to alarm-1, and the alert broadcasts below use
        // the same id in timed_event_id.
        String alarm = "\"playRequestor\":{\"type\":\"ALERT\",\"id\":\"alarm-1\"},";
        send(directive("AudioPlayer", "Play", play(alarm, "token-1", song())));
        assertTrue(host.await(() -> playing("token-1")));

        host.broadcast(new Intent("amazon.alexa.alerts.ALERTS_ACTION").putExtra("alert_action", "snooze")
                .putExtra("timed_event_id", "alarm-1"));
        assertTrue(host.await(() -> player().getPlayerState() == PlayerState.STOPPED));
        // A snooze both stops playback and announces ALERT_SNOOZED with the alarm's id.
        assertEquals("alarm-1", lastBroadcast("amazon.alexa.alerts.secondary.ALERT_SNOOZED").getStringExtra("timed_event_id"));

        // The snooze stopped the first track, so a second Play of the same alarm is needed before
        // the dismiss can be tested.
        send(directive("AudioPlayer", "Play", play(alarm, "token-2", song())));
        assertTrue(host.await(() -> playing("token-2")));
        host.broadcast(new Intent("amazon.alexa.alerts.ALERTS_ACTION").putExtra("alert_action", "dismiss")
                .putExtra("timed_event_id", "alarm-1"));
        assertTrue(host.await(() -> player().getPlayerState() == PlayerState.STOPPED));
        assertEquals("alarm-1", lastBroadcast("amazon.alexa.alerts.secondary.ALERT_RINGING_END").getStringExtra("timed_event_id"));
    }

    @Test
    public void aWholeHomeAudioPlayPlaysAtTheDaemonsTimeAndTheDaemonPausesResumesAndStopsIt() throws Exception {
        // A top-level fragment ending in a comma, as play(extra, ...) requires; the track's
        // cluster info carries this clusterId.
        String cluster = "\"clusterId\":\"cluster-1\",\"clusterType\":\"STATIC\",\"clusterRole\":\"LEADER\",";
        send(directive("AudioPlayer", "Play", play(cluster, "token-1", song())));
        assertTrue(host.await(() -> playing("token-1")));
        assertEquals("cluster-1", player().getTrackInfo().getClusterInfo().getClusterId());

        // The daemon addresses the track by MEDIA_SESSION_ID, which must equal the clusterId from
        // the Play.
        host.broadcast(new Intent("com.amazon.whad.CLIENT_REQUEST_TRANSIENT_PAUSE_CLIENT_ID_AUDIOPLAYER")
                .putExtra("com.amazon.whad.MEDIA_SESSION_ID", "cluster-1"));
        assertTrue(host.await(() -> player().getPlayerState() == PlayerState.STOPPED));
        host.broadcast(new Intent("com.amazon.whad.CLIENT_REQUEST_RESUME_CLIENT_ID_AUDIOPLAYER")
                .putExtra("com.amazon.whad.MEDIA_SESSION_ID", "cluster-1"));
        assertTrue(host.await(() -> playing("token-1")));

        host.broadcast(new Intent("com.amazon.whad.CLIENT_REQUEST_STOP_CLIENT_ID_AUDIOPLAYER")
                .putExtra("com.amazon.whad.MEDIA_SESSION_ID", "cluster-1"));
        // A stop from the daemon clears the track, leaving IDLE with null track info, unlike the
        // transient pause above, which left a STOPPED track that could resume.
        assertTrue(host.await(() -> player().getPlayerState() == PlayerState.IDLE && player().getTrackInfo() == null));
    }

    @Test
    public void metadataUpdatesGoToTheAudioPlayerServiceAndALocaleChangeStartsTheService() throws Exception {
        send(directive("AudioPlayer", "UpdateMetadata", "{\"audioItemId\":\"item-1\",\"metadata\":{\"title\":\"T\"}}"));
        // An UpdateMetadata directive is expected to bring up the RalphAdaptedMediaBrowserService.
        assertTrue(host.await(() -> host.running(RalphAdaptedMediaBrowserService.class) != null));

        send(new Intent("com.amazon.alexaMediaPlayerRuntime.STOP_SERVICE"));
        assertTrue(host.await(() -> host.running(NowPlayingService.class) == null));
        // The service was stopped just above, so it can only be running again if the locale
        // broadcast started it.
        host.broadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertTrue(host.await(() -> host.running(NowPlayingService.class) != null));
    }

    @Test
    public void aDeviceModeChangeAfterTheServiceIsDestroyedLeavesItsPlayerAlone() throws Exception {
        send(directive("AudioPlayer", "Play", play("token-1", song())));
        assertTrue(host.await(() -> playing("token-1")));
        // Captured before the stop, because host.running returns null once the service is gone.
        NowPlayingService service = host.running(NowPlayingService.class);
        AlexaMediaPlayer player = player();

        send(new Intent("com.amazon.alexaMediaPlayerRuntime.STOP_SERVICE"));
        assertTrue(host.await(() -> host.running(NowPlayingService.class) == null));
        // The listener is called directly on the destroyed instance; the player it holds must be
        // the same object afterwards.
        service.ampRestartListener.onModeChanged(DeviceMode.FireTV);
        assertSame(player, service.ampManager.getAlexaMediaPlayer());
    }

    @Test
    public void aPlayWithoutAStreamIsReportedAndTheServiceKeepsPlaying() throws Exception {
        send(directive("AudioPlayer", "Play", play("token-1", null)));
        // The missing stream shows up only as a logged error report, so the check reads
        // Robolectric's captured log.
        assertTrue(host.await(() -> ShadowLog.getLogs().stream().anyMatch(
                log -> log.msg.startsWith("Reporting error to alexa: MEDIA_ERROR_UNSUPPORTED"))));

        send(directive("AudioPlayer", "Play", play("token-2", song())));
        // A valid Play afterwards must still work, so the bad payload did not break the service.
        assertTrue(host.await(() -> playing("token-2")));
    }

    // Walks every broadcast in the order it was sent and keeps the last one with the action; it
    // returns null if none match.
    private static Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }
}
