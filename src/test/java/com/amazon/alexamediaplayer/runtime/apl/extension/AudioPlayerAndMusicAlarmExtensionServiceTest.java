/*
 * Tests AudioPlayerAndMusicAlarmExtensionService through host.extension. That call sends one JSON
 * message to the named service and returns the messages the client gets back; the tests later wait
 * on that same list for state updates. The first test registers an audio player client, starts a
 * Play, sends Pause and SeekToPosition commands, and checks both the player and the client's
 * messages. The second test sends a music alarm command before any Play, then checks that a new
 * registration still succeeds.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.amazon.alexamediaplayer.AlexaMediaPlayer;
import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.runtime.NowPlayingService;
import com.amazon.alexamediaplayer.runtime.ftv.ProgramStart;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** An APL runtime client registers with the audio player extension; its commands reach the player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProgramStart.DeviceBinding.class, ProgramStart.DeviceMediaSession.class,
        ProgramStart.DeviceMediaController.class, ProgramStart.DeviceTransportControls.class})
public class AudioPlayerAndMusicAlarmExtensionServiceTest {
    // The fully qualified class name, which host.extension uses to find the service.
    private static final String SERVICE = AudioPlayerAndMusicAlarmExtensionService.class.getName();
    private final ProgramStart host = new ProgramStart();
    private HttpServer server;

    @Before
    public void boot() throws Exception {
        server = ProgramStart.serve(new File("examples"), 0);
        host.boot();
    }

    @After
    public void shutdown() {
        host.shutdown();
        server.stop(0);
    }

    private AlexaMediaPlayer player() {
        // Reads the service's ampManager field by reflection and calls its getAlexaMediaPlayer
        // method, again by reflection.
        Object ampManager = ReflectionHelpers.getField(host.running(NowPlayingService.class), "ampManager");
        return ReflectionHelpers.callInstanceMethod(ampManager, "getAlexaMediaPlayer");
    }

    // A plain substring search on the raw JSON messages, so the text must match the service's
    // output exactly, quotes included.
    private static boolean has(List<String> received, String text) {
        return received.stream().anyMatch(message -> message.contains(text));
    }

    @Test
    public void registeredClientsCommandsReachThePlayerAndItsStateReachesThem() throws Exception {
        // The client registers under aplext:audioplayer:10; commands below target this same URI.
        List<String> received = host.extension(SERVICE,
                "{\"method\":\"Register\",\"uri\":\"aplext:audioplayer:10\",\"settings\":{\"playbackStateName\":\"state\"}}");
        assertTrue(has(received, "\"method\":\"RegisterSuccess\""));

        Application app = RuntimeEnvironment.getApplication();
        String url = "http://localhost:" + server.getAddress().getPort() + "/silence.wav";
        // The Play goes straight to NowPlayingService. The check after it relies on the
        // registration's list gaining a PLAYING message as playback starts.
        app.startService(new Intent(ProgramStart.directive("AudioPlayer", "Play", "{\"playBehavior\":\"REPLACE_ALL\","
                + "\"audioItem\":{\"audioItemId\":\"item-1\",\"stream\":{\"url\":\"" + url + "\",\"token\":\"item-1\","
                + "\"offsetInMilliseconds\":0}}}")).setComponent(new ComponentName(app, NowPlayingService.class)));
        assertTrue(host.await(() -> has(received, "\"item\":\"PLAYING\"")));

        host.extension(SERVICE, "{\"method\":\"Command\",\"target\":\"aplext:audioplayer:10\",\"name\":\"Pause\",\"payload\":{}}");
        // The player must be STOPPED, and the client must also be told PAUSED.
        assertTrue(host.await(() -> player().getPlayerState() == PlayerState.STOPPED && has(received, "\"item\":\"PAUSED\"")));

        host.extension(SERVICE, "{\"method\":\"Command\",\"target\":\"aplext:audioplayer:10\",\"name\":\"SeekToPosition\","
                + "\"payload\":{\"offset\":500}}");
        // Exactly 500 because playback is paused, so the position does not move after the seek.
        assertTrue(host.await(() -> player().getTrackInfo().getPosition() == 500));
    }

    @Test
    public void aMusicAlarmCommandBeforeAnyPlayerIsSelectedLeavesTheServiceServingClients() throws Exception {
        // No Play has run yet, so no player is selected when the alarm command arrives.
        host.extension(SERVICE, "{\"method\":\"Register\",\"uri\":\"aplext:musicalarm:10\"}");
        host.extension(SERVICE, "{\"method\":\"Command\",\"target\":\"aplext:musicalarm:10\",\"name\":\"SnoozeAlarm\"}");

        // A registration that still succeeds shows the service kept serving clients after that
        // command.
        List<String> received = host.extension(SERVICE,
                "{\"method\":\"Register\",\"uri\":\"aplext:audioplayer:10\",\"settings\":{\"playbackStateName\":\"state\"}}");
        assertTrue(has(received, "\"method\":\"RegisterSuccess\""));
    }
}
