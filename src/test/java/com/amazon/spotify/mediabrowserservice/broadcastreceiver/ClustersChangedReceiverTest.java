/*
 * Checks, under Robolectric, which cluster-change broadcasts make the receiver start the media
 * browser service. Each case goes through startedFor, which sends one broadcast carrying a single
 * ClusterData, runs the main looper so the receiver handles it, and reads the next service start
 * the shadow application recorded. The three cases run in order within one test, so the tuple seen
 * by the second broadcast is still remembered when the third arrives.
 */
package com.amazon.spotify.mediabrowserservice.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amazon.spotify.mediabrowserservice.SpotifyMediaBrowserService;
import com.amazon.whad.api.ClusterData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClustersChangedReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The service start the receiver asked for, or null when it dropped the broadcast. */
    private Intent startedFor(ClusterData cluster) {
        app.sendBroadcast(new Intent("com.amazon.whad.CLUSTERS_CHANGED")
                .putExtra("com.amazon.whad.CLUSTER_DATA_EXTRA", new ClusterData[] {cluster}));
        // Broadcasts are delivered on the main looper; without idling, the receiver would not have
        // run yet and every check would read null.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService takes the start off the shadow's list, so each call sees only the
        // start caused by its own broadcast.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void onlyANewBondedMasterStartsTheStoppedService() {
        // This case differs from the next only in identifiers and type, so a CLUSTER type on its
        // own starts nothing.
        assertNull(startedFor(new ClusterData("group-1", "Kitchen", true, true, "CLUSTER")));
        assertEquals(SpotifyMediaBrowserService.class.getName(), startedFor(
                new ClusterData("tuple-1", "Living Room", true, true, "BONDED_CLUSTER")).getComponent().getClassName());
        // The tuple is remembered: the same one again does not start the service.
        assertNull(startedFor(new ClusterData("tuple-1", "Living Room", true, true, "BONDED_CLUSTER")));
    }
}
