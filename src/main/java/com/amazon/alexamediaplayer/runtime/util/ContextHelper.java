package com.amazon.alexamediaplayer.runtime.util;

import amazon.speech.simclient.Header;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.gson.Gson;

/**
 * Helper class to provide context for sending events and directives. Context includes any state
 * held onto that is needed when processing the event or directive in cloud. For example, AudioPlayer
 * requires the PlaybackState information as part of context on every request. Since this information
 * is cleared once player is stopped, so this helper should get called once player is stopped.
 *
 * {@link ISynchronizedSimClient} should be initialized before calling this method.
 *
 */
public class ContextHelper {
    private static final NiceLogger LOGGER = Logger.forClass(ContextHelper.class);
    private ISynchronizedSimClient synchronizedSimClient;

    private static final String AUDIOPLAYER_CAPABILITY_NAMESPACE = "AudioPlayer";
    private static final String AUDIOPLAYER_CAPABILITY_NAME = "PlaybackState";
    private static final String IDLE_CONTEXT_STRING = "IDLE";

    public ContextHelper(ISynchronizedSimClient synchronizedSimClient) {
        this.synchronizedSimClient = synchronizedSimClient;
    }

    /**
     * Sets an AudioPlayer context with corresponding playerActivity parameter
     * in an idle state, with an empty token and zero offset.
     * The token, offset, and playerActivity parameters are the so-called Playback State values.
     */
    public void setAudioPlayerIdle() {
        // Without a client the idle context is never published, so the caller only gets a warning
        // and nothing else changes.
        if (this.synchronizedSimClient == null) {
            LOGGER.w("SIMClient null. AudioPlayer context could not be reset");
            return;
        }

        final Header audioPlayerContextHeader = new Header(AUDIOPLAYER_CAPABILITY_NAMESPACE,
                AUDIOPLAYER_CAPABILITY_NAME);

        final Gson gson = new Gson();
        // Serializes to token "", offsetInMilliseconds 0 and playerActivity "IDLE" using the inner
        // class field names as JSON keys, so renaming those fields changes the keys.
        final String contextJson = gson.toJson(new ContextJsonUtil("", 0, IDLE_CONTEXT_STRING));
        LOGGER.d("Initializing AudioPlayer context: [%s]", contextJson);
        // The context is registered under the AudioPlayer/PlaybackState header so later events
        // carry this idle state.
        synchronizedSimClient.addDeviceContext(audioPlayerContextHeader, contextJson, true);
    }

    /**
     * The Gson utility class used to help serialize and deserialize to and from Json.
     */
    private class ContextJsonUtil {
        private String token;
        private int offsetInMilliseconds;
        private String playerActivity;

        /**
         * Fields are read by Gson through reflection, which is why they have no getters.
         */
        private ContextJsonUtil(final String token, final int offsetInMilliseconds, final String playerActivity) {
            this.token = token;
            this.offsetInMilliseconds = offsetInMilliseconds;
            this.playerActivity = playerActivity;
        }
    }

}
