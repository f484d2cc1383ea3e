/*
 * Drives a Play and then a SetAudioItemMetadata directive through the whole chain: a broadcast to
 * RambsReceiver, the service start it requests, RalphAdaptedMediaBrowserService, and finally its
 * media session. The DeviceMediaSession shadow stores each session's shown metadata in
 * ProgramStart.SHOWN, keyed by the framework session token. AudioPlayerJni.PLAYERS collects the
 * created players. The test reads both after idling the main looper.
 */
package com.amazon.audioplayer.mediabrowserservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexamediaplayer.runtime.ftv.ProgramStart;
import com.amazon.audioplayer.mediabrowserservice.broadcastreceiver.RambsReceiver;

import nativestandin.AudioPlayerJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.DeviceMediaSession.class)
public class RalphAdaptedMediaBrowserServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static MediaMetadataCompat shown(ServiceController<RalphAdaptedMediaBrowserService> service) {
        // The compat session token wraps the framework MediaSession.Token used as the SHOWN key,
        // and fromMediaMetadata converts the stored framework metadata.
        return MediaMetadataCompat.fromMediaMetadata(ProgramStart.SHOWN.get(
                (MediaSession.Token) service.get().getSessionToken().getToken()));
    }

    private static Intent directive(String namespace, String name, String payload) {
        // The action joins namespace and name with an underscore after a fixed prefix. The
        // directive and sequence ids derive from the name, for example Play-1 and seq-Play.
        return new Intent("com.amazon.speech." + namespace + "_" + name)
                .putExtra("namespace", namespace)
                .putExtra("name", name)
                .putExtra("payload", payload)
                .putExtra("directiveId", name + "-1")
                .putExtra("sequenceId", "seq-" + name);
    }

    /** Broadcasts to RambsReceiver and returns the service start the receiver asked for. */
    private Intent broadcast(Intent intent) {
        // The explicit component delivers the broadcast to RambsReceiver alone.
        app.sendBroadcast(intent.setComponent(new ComponentName(app, RambsReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // The receiver may start other services first, so starts are skipped until one targets
        // RalphAdaptedMediaBrowserService. A null result means none did.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !RalphAdaptedMediaBrowserService.class.getName().equals(
                started.getComponent().getClassName()));
        return started;
    }

    @Test
    public void playThroughRambsReceiverPlaysAndTheSessionShowsTheItemsMetadata() throws Exception {
        Intent play = broadcast(directive("AudioPlayer", "Play", "{\"playBehavior\":\"REPLACE_ALL\","
                + "\"audioItem\":{\"audioItemId\":\"item-1\",\"stream\":{\"url\":\"http://localhost/a.mp3\","
                + "\"offsetInMilliseconds\":0,\"endOffsetInMilliseconds\":180000},"
                + "\"metadata\":{\"name\":\"First Song\",\"creators\":[{\"name\":\"Some Artist\"}]}}}"));
        // The service is created with the intent the receiver produced and gets start id 1; the
        // later metadata command uses start id 2.
        ServiceController<RalphAdaptedMediaBrowserService> service =
                Robolectric.buildService(RalphAdaptedMediaBrowserService.class, play).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The capability agent the adapter created took the Play and reported it playing.
        assertEquals("http://localhost/a.mp3", AudioPlayerJni.PLAYERS.get(0).url);
        MediaControllerCompat controller = new MediaControllerCompat(app, service.get().getSessionToken());
        // The controller connects through the service's session token and reads the playback state
        // the service published.
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        // Before any presentation metadata arrives, the title comes from the Play payload's
        // metadata name.
        assertEquals("First Song", shown(service).getString(MediaMetadataCompat.METADATA_KEY_TITLE));

        Intent metadata = broadcast(directive("AudioPlayer.Presentation", "SetAudioItemMetadata",
                "{\"metadata\":{\"infoText\":{\"title\":\"Song Title\",\"subText1\":\"Artist Name\","
                        + "\"subText2\":\"Album Name\"}}}"));
        // withIntent reuses the running service for a second start, so the same session receives
        // the update.
        service.withIntent(metadata).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();

        MediaMetadataCompat shown = shown(service);
        // The infoText fields replace the Play metadata: title becomes the title, subText1 the
        // artist and subText2 the album.
        assertEquals("Song Title", shown.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals("Artist Name", shown.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        assertEquals("Album Name", shown.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        service.destroy();
    }
}
