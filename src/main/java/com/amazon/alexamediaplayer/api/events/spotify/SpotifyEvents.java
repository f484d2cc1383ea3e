package com.amazon.alexamediaplayer.api.events.spotify;

import com.google.common.collect.ImmutableMap;

public enum SpotifyEvents {
    PLAY,
    PAUSE,
    TRACK_CHANGED,
    NEXT,
    PREVIOUS,
    SHUFFLE_ON,
    SHUFFLE_OFF,
    REPEAT_ON,
    REPEAT_OFF,
    BECAME_ACTIVE,
    BECAME_INACTIVE,
    AUDIO_FLUSH,
    AUDIO_DELIVERY_DONE,
    TRACK_DELIVERED,
    VOLUME_CHANGED,
    CONNECT_LOGIN,
    DISCONNECT,
    LOGGED_OUT,
    LOGGED_IN,
    SEEK,
    METADATA_CHANGED,
    REQUEST_LOGIN,
    AUDIO_DATA,
    UPDATE,
    AUDIO_SAMPLES_DELIVERED,
    AUDIO_FORMAT_CHANGED
    ;

    /**
     * Filled once in the static block below and never changed afterwards.
     */
    private static ImmutableMap<String, SpotifyEvents> sLookup;

    /*
     * build map lookup for quick lookup using string values
     */
    static {
        // ImmutableMap.Builder throws on duplicate keys, but constant names are unique, so class
        // setup never fails here.
        ImmutableMap.Builder<String, SpotifyEvents> mapBuilder = new ImmutableMap.Builder<>();
        for (SpotifyEvents event : SpotifyEvents.values()) {
            mapBuilder.put(event.name(), event);
        }
        sLookup = mapBuilder.build();
    }

    /**
     * Looks up SpotifyEvents instance by string value
     *
     * @param name String value matching the constant name *exactly*
     * @return {@link SpotifyEvents} instance or null if no match
     */
    public static SpotifyEvents get(String name) {
        // Matching is case-sensitive: "PLAY" finds PLAY but "play" returns null, and an unknown
        // name also returns null.
        return sLookup.get(name);
    }

    /**
     * Converts to string that can be used to log values in the list
     */
    @Override
    public String toString() {
        return name();
    }
}
