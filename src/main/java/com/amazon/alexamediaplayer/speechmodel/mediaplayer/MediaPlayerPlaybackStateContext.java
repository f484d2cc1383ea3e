/*
 * Builds a MediaPlayer PlaybackState device context once, at construction, from five string
 * values. Each value is stored as a property under its own fixed key. After that the object is
 * only read through getKeyValueDeviceContext. The static getters return the same name and
 * namespace constants, so callers can use them without an instance.
 */
package com.amazon.alexamediaplayer.speechmodel.mediaplayer;

import amazon.speech.model.DeviceContext;
import amazon.speech.model.KeyValueDeviceContext;

/**
 * The playback state of the MediaPlayer, as device context.
 */
public class MediaPlayerPlaybackStateContext {
    public static final String PLAYBACK_STATE_NAMESPACE = "MediaPlayer";
    public static final String PLAYBACK_STATE_NAME = "PlaybackState";

    private static final String OFFSET_IN_MILLISECONDS = "offsetInMilliseconds";
    private static final String SEQUENCE_TOKEN = "sequenceToken";
    private static final String MEDIA_ITEM_TOKEN = "mediaItemToken";
    private static final String PAGE_TOKEN = "pageToken";
    private static final String PLAYER_ACTIVITY = "playerActivity";

    private final KeyValueDeviceContext deviceContext;

    /**
     * Every value, including the offset, is a string stored as given, with no checks or
     * conversion. An offset of 1500 ms is passed as "1500".
     */
    public MediaPlayerPlaybackStateContext(String offsetInMilliseconds, String sequenceToken, String mediaItemToken,
                                           String pageToken, String playerActivity) {
        // The context is created with its namespace and name before the five properties are added
        // to it.
        deviceContext = new KeyValueDeviceContext(PLAYBACK_STATE_NAMESPACE, PLAYBACK_STATE_NAME);
        deviceContext.addProperty(OFFSET_IN_MILLISECONDS, offsetInMilliseconds);
        deviceContext.addProperty(SEQUENCE_TOKEN, sequenceToken);
        deviceContext.addProperty(MEDIA_ITEM_TOKEN, mediaItemToken);
        deviceContext.addProperty(PAGE_TOKEN, pageToken);
        deviceContext.addProperty(PLAYER_ACTIVITY, playerActivity);
    }

    /**
     * Returns the same context object on each call, typed as the DeviceContext base.
     */
    public DeviceContext getKeyValueDeviceContext() {
        return deviceContext;
    }

    public static String getName() {
        return PLAYBACK_STATE_NAME;
    }

    public static String getNamespace() {
        return PLAYBACK_STATE_NAMESPACE;
    }
}
