/*
 * Checks which services RambsReceiver starts for each broadcast. startedFor calls onReceive
 * directly, with no broadcast or looper involved, then drains the application's started-service
 * queue in order.
 */
package com.amazon.audioplayer.mediabrowserservice.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RambsReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The services the receiver started for one broadcast, by class name, in order. */
    private List<String> startedFor(Intent intent) {
        new RambsReceiver().onReceive(app, intent);
        List<String> started = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so the loop ends on an empty queue
        // and the next call sees only its own starts.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null;
                next = shadowOf(app).getNextStartedService()) {
            started.add(next.getComponent().getClassName());
        }
        return started;
    }

    private static Intent play(String payload) {
        return new Intent("com.amazon.speech.AudioPlayer_Play")
                .putExtra("namespace", "AudioPlayer")
                .putExtra("name", "Play")
                .putExtra("payload", payload);
    }

    @Test
    public void clusterPlaysGoToThePlayerRuntimeAndMediaAvailableGoesToWholeHomeAudio() {
        String wha = "com.amazon.wha.mediabrowserservice.MRMMediaBrowserService";
        // Every forward also asks the whole-home audio service to leave the foreground first.
        assertEquals(List.of(wha, "com.amazon.audioplayer.mediabrowserservice.RalphAdaptedMediaBrowserService"),
                startedFor(play("{\"audioItem\":{\"audioItemId\":\"a\"}}")));
        // A clusterId in the payload sends the Play to the now-playing service instead of the
        // media browser service.
        assertEquals(List.of(wha, "com.amazon.alexamediaplayer.runtime.NowPlayingService"),
                startedFor(play("{\"clusterId\":\"cluster-1\",\"audioItem\":{\"audioItemId\":\"a\"}}")));
        // The media-available notification starts the whole-home audio service twice: once as the
        // foreground request every forward makes, and once as the forward itself.
        assertEquals(List.of(wha, wha),
                startedFor(new Intent("com.amazon.whadservice.NOTIFY_MEDIA_AVAILABLE")));
    }
}
