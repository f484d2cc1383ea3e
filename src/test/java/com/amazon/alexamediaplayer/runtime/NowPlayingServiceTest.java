package com.amazon.alexamediaplayer.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.amazon.alexamediaplayer.AlexaMediaPlayer;
import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.runtime.ftv.ProgramStart;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The voice service's directives, handed to the booted program's service as its receivers hand
 * them on, drive its player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.DeviceBinding.class)
public class NowPlayingServiceTest {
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

    /** Starts the service with the intent, as MediaReceivers' proxies do. */
    void send(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(intent).setComponent(new ComponentName(app, NowPlayingService.class)));
    }

    static Intent directive(String namespace, String name, String payload) {
        return new Intent("com.amazon.speech." + namespace + "_" + name)
                .putExtra("namespace", namespace).putExtra("name", name)
                .putExtra("directiveId", "d-" + name).putExtra("sequenceId", "s-" + name)
                .putExtra("payload", payload);
    }

    static String play(String token, String url) {
        return "{\"playBehavior\":\"REPLACE_ALL\",\"audioItem\":{\"audioItemId\":\"" + token + "\",\"stream\":"
                + "{\"url\":\"" + url + "\",\"token\":\"" + token + "\",\"offsetInMilliseconds\":0}}}";
    }

    String song() {
        return "http://localhost:" + server.getAddress().getPort() + "/silence.wav";
    }

    AlexaMediaPlayer player() {
        return host.running(NowPlayingService.class).ampManager.getAlexaMediaPlayer();
    }

    boolean playing(String token) {
        return player().getPlayerState() == PlayerState.PLAYING && token.equals(player().getTrackInfo().getTrackId());
    }

    @Test
    public void playsStopsAndClearsTheQueue() throws Exception {
        send(directive("AudioPlayer", "Play", play("token-1", song())));
        assertTrue(host.await(() -> playing("token-1")));

        send(directive("AudioPlayer", "Stop", "{}"));
        assertTrue(host.await(() -> player().getPlayerState() == PlayerState.STOPPED));

        send(directive("AudioPlayer", "Play", play("token-2", song())));
        assertTrue(host.await(() -> playing("token-2")));

        send(directive("AudioPlayer", "ClearQueue", "{\"clearBehavior\":\"CLEAR_ALL\"}"));
        assertTrue(host.await(() -> player().getPlayerState() == PlayerState.IDLE));
        assertEquals(null, player().getTrackInfo());
    }
}
