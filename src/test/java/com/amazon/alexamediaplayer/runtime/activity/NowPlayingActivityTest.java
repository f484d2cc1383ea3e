/*
 * Checks the now-playing screen: a Play is broadcast with a PlayerInfo card for the same item, and
 * NowPlayingActivity must show the card's title, subtitle and a progress timer. The second test
 * stops playback, then advances the main looper's clock, and expects the screen to stay open
 * before the stopped timeout runs out and to finish once it has. Each test boots its own
 * ProgramStart host and a file server that serves silence.wav on a free port.
 */
package com.amazon.alexamediaplayer.runtime.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.alexamediaplayer.runtime.ftv.ProgramStart;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * A PlayerInfo card for the playing track opens the now-playing screen with its text and progress;
 * the device's timeout manager closes it when its timeout runs out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProgramStart.DeviceBinding.class, ProgramStart.DeviceMediaSession.class,
        ProgramStart.DeviceMediaController.class, ProgramStart.DeviceTransportControls.class})
public class NowPlayingActivityTest {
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

    /** Plays the served song and sends its PlayerInfo card. */
    private void playWithCard() {
        String url = "http://localhost:" + server.getAddress().getPort() + "/silence.wav";
        // Here the directives are broadcast for the receivers to hand on, not started on the
        // service directly.
        host.broadcast(ProgramStart.directive("AudioPlayer", "Play", "{\"playBehavior\":\"REPLACE_ALL\",\"audioItem\":"
                + "{\"audioItemId\":\"item-1\",\"stream\":{\"url\":\"" + url + "\",\"token\":\"item-1\",\"offsetInMilliseconds\":0}}}"));
        // The card's audioItemId must match the Play's item-1. Its mediaLength of 6 is the total
        // shown as 00:06.
        host.broadcast(ProgramStart.directive("CardRenderer", "PlayerInfo", "{\"audioItemId\":\"item-1\","
                + "\"displayBehavior\":\"FORCE\",\"state\":\"PLAYING\",\"infoText\":{\"title\":\"Quiet Song\","
                + "\"subText1\":\"The Silent Band\"},\"progress\":{\"mediaLength\":6,\"mediaProgress\":0,\"visible\":true,"
                + "\"showTiming\":true},\"transport\":{\"layoutType\":\"MusicTransportLayout\",\"playPause\":\"ENABLED\"},"
                + "\"template\":{\"templateType\":\"MainArtTemplate\"}}"));
    }

    @Test
    public void playerInfoShowsTitleArtistAndProgress() throws Exception {
        playWithCard();

        assertTrue(host.await(() -> host.shown(NowPlayingActivity.class) != null));
        assertTrue(host.await(() -> {
            List<String> texts = ProgramStart.texts(host.shown(NowPlayingActivity.class));
            // The elapsed part must be between 00:01 and 00:05: playback has moved past zero, and
            // the 6-second track has not yet reached its end.
            return texts.contains("Quiet Song") && texts.contains("The Silent Band")
                    && texts.stream().anyMatch(text -> text.matches("00:0[1-5] / 00:06"));
        }));
    }

    @Test
    public void theTimeoutManagerClosesTheScreenOnceTheStoppedTimeoutHasRunOut() throws Exception {
        playWithCard();
        assertTrue(host.await(() -> host.shown(NowPlayingActivity.class) != null));
        // Kept so the same instance can be checked for finishing after the clock moves.
        NowPlayingActivity shown = host.shown(NowPlayingActivity.class);

        host.broadcast(ProgramStart.directive("AudioPlayer", "Stop", "{}"));
        // Gives the Stop time to be handled before device time is advanced below.
        host.runFor(1000);
        // The stopped policy gives 60 s; device time passes with nothing else to do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57));
        // After 57 s of idle time, the screen must still be open.
        assertFalse(shown.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The further 3 s bring the idle time to 60 s, and the screen must now be finishing.
        assertTrue(shown.isFinishing());
    }
}
