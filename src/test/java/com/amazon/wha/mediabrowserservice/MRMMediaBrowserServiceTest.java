/*
 * Checks on Robolectric that the whole-home audio broadcast carrying a stream URI starts
 * MRMMediaBrowserService. It then checks that the service hands that URI to the player
 * MediaPlayerJni records, starts it, and reports STATE_PLAYING through its media session.
 */
package com.amazon.wha.mediabrowserservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import nativestandin.MediaPlayerJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MRMMediaBrowserServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mediaAvailableForMrmStartsTheServiceAndItPlaysTheUri() throws Exception {
        // The whole-home audio daemon's broadcast, delivered to the manifest's receiver.
        app.sendBroadcast(new Intent("com.amazon.whad.NOTIFY_MEDIA_AVAILABLE_FOR_MRM")
                .putExtra("com.amazon.whad.URI", "http://localhost:8080/cluster/stream.mp3")
                .putExtra("com.amazon.whad.MDI_JSON_EXTRA", "{\"cookie\":\"{}\"}"));
        // Runs the main looper so the receiver in the manifest handles the broadcast and its
        // service starts are recorded before the loop reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver may first ask a running audio-player service to leave the foreground.
        Intent started;
        // Skips other started services until the one for MRMMediaBrowserService. If none is left,
        // getNextStartedService gives null and the test ends with an exception.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!MRMMediaBrowserService.class.getName().equals(started.getComponent().getClassName()));

        ServiceController<MRMMediaBrowserService> service =
                Robolectric.buildService(MRMMediaBrowserService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // Takes the first player MediaPlayerJni recorded, so the check relies on no earlier player
        // being in that list.
        MediaPlayerJni.Player player = MediaPlayerJni.PLAYERS.get(0);
        assertEquals("http://localhost:8080/cluster/stream.mp3", player.source);
        assertTrue(player.playing);
        // Reads the state through a controller built on the service's session token, as another
        // app would see it.
        MediaControllerCompat controller = new MediaControllerCompat(app, service.get().getSessionToken());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        service.destroy();
    }
}
