/*
 * Sends broadcasts through the Robolectric application to check where MediaReceivers forward them.
 * broadcast() runs the receivers, then drains the queue of started services and returns the first
 * NowPlayingService start. Boot and AudioPlayer directive broadcasts must start NowPlayingService
 * with the original action and extras. On a Fire TV, a Spotify WHA directive must instead be
 * re-broadcast to the SWHAGS component, until SpotifyDirectiveReceiver.smbsFound is set.
 */
package com.amazon.alexamediaplayer.runtime.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    /**
     * smbsFound is a static flag that a test sets, so it is reset after each test to keep later
     * tests unaffected.
     */
    @After
    public void resetSmbs() {
        MediaReceivers.SpotifyDirectiveReceiver.smbsFound = false;
    }

    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper runs the receivers before the started services are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        Intent nowPlaying = null;
        // The whole queue is drained, so each call sees only the services started by its own
        // broadcast. The result is null if NowPlayingService was not among them.
        while ((started = shadowApp.getNextStartedService()) != null) {
            // Matched by class name suffix; an intent without a component is skipped.
            if (nowPlaying == null && started.getComponent() != null
                    && started.getComponent().getClassName().endsWith(".NowPlayingService")) {
                nowPlaying = started;
            }
        }
        return nowPlaying;
    }

    @Test
    public void bootAndDirectiveBroadcastsStartTheNowPlayingServiceWithTheirIntent() {
        Intent boot = broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(new ComponentName(app, "com.amazon.alexamediaplayer.runtime.NowPlayingService"),
                boot.getComponent());
        assertEquals(Intent.ACTION_BOOT_COMPLETED, boot.getAction());

        Intent play = broadcast(new Intent("com.amazon.speech.AudioPlayer_Play").putExtra("payload", "{}"));
        assertEquals("com.amazon.alexamediaplayer.runtime.NowPlayingService", play.getComponent().getClassName());
        assertEquals("{}", play.getStringExtra("payload"));
    }

    @Test
    public void spotifyWhaDirectivesGoToSwhagsUntilTheSpotifyBrowserServiceIsFound() {
        // The Fire TV feature is needed for the SWHAGS route.
        shadowOf(app.getPackageManager()).setSystemFeature(MediaServiceProxyingBroadcastReceiver.AMAZON_FEATURE_FIRE_TV, true);
        Intent play = new Intent("com.amazon.speech.Spotify_Play")
                .addCategory(MediaReceivers.SpotifyDirectiveReceiver.CATEGORY_SPOTIFY_WHA);

        // With smbsFound false, NowPlayingService must not be started at all.
        assertNull(broadcast(play));
        List<Intent> sent = shadowApp.getBroadcastIntents();
        // The last broadcast sent is the forwarded one: its action changes from
        // com.amazon.speech.Spotify_Play to SWHAGS.Spotify_Play.
        Intent swhags = sent.get(sent.size() - 1);
        assertEquals("SWHAGS.Spotify_Play", swhags.getAction());
        assertEquals(MediaServiceProxyingBroadcastReceiver.getSWHAGSForFTVComponent(), swhags.getComponent());

        // Once the flag is set, the same intent goes to NowPlayingService unchanged.
        MediaReceivers.SpotifyDirectiveReceiver.smbsFound = true;
        assertEquals("com.amazon.speech.Spotify_Play", broadcast(play).getAction());
    }
}
