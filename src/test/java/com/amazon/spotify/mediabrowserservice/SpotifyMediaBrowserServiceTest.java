package com.amazon.spotify.mediabrowserservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amazon.whad.api.ClusterData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SpotifyMediaBrowserServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Broadcasts as the sender does and returns the service start that the receiver asked for. */
    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SpotifyMediaBrowserService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void clustersAndDiscoverableReachTheServiceAndGuestConnectAnswersGetInfo() throws Exception {
        Intent clusters = broadcast(new Intent("com.amazon.whad.CLUSTERS_CHANGED").putExtra(
                "com.amazon.whad.CLUSTER_DATA_EXTRA",
                new ClusterData[] {new ClusterData("cluster-1", "Living Room", true, true, "BONDED_CLUSTER")}));
        ServiceController<SpotifyMediaBrowserService> service =
                Robolectric.buildService(SpotifyMediaBrowserService.class, clusters).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.get().spotifyMediaSessionPlayer.getSpotifyEsdkAdapter().isAliasRegistered("Living Room"));

        Intent discoverable = broadcast(new Intent("com.amazon.spotify.discoverable")
                .putExtra("namespace", "Spotify")
                .putExtra("name", "Discoverable")
                .putExtra("payload", "{\"command\":{\"payload\":\"{\\\"discoverable\\\":true,\\\"timeout\\\":5}\"}}")
                .putExtra("directiveId", "discoverable-1"));
        service.withIntent(discoverable).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();

        int port = service.get().spotifyMediaSessionPlayer.getSpotifyEsdkAdapter().getServerPort();
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + port + "/spotifyConnect?action=getInfo").openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            JsonObject info = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            assertEquals(101, info.get("status").getAsInt());
        }
        service.destroy();
    }
}
