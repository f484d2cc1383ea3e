package com.amazon.alexamediaplayer.configuration;

import com.amazon.alexamediaplayer.spotify.NativeSDKWrapperFactory;
import com.amazon.alexamediaplayer.spotify.SpotifyMode;
import com.google.common.collect.Range;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * How the player runs Spotify on this device: the mode, how the device presents itself to
 * Spotify, and the native SDK it uses.
 */
@Getter
@Builder
@ToString
public class SpotifyConfiguration {
    /**
     * Every field is final and set only through the builder; a field left unset there is null,
     * zero or false.
     */
    private final SpotifyMode spotifyMode;
    /** The device name shown in Spotify; empty for the default name. */
    private final String displayName;
    private final String modelName;
    private final String brandName;
    private final String clientId;
    private final int productId;
    /** Whether Spotify plays through the whole home audio cluster. */
    private final boolean whaMode;
    private final boolean bitrateFixed;
    private final boolean canResetForUpgrade;
    /**
     * A Guava range, so either end may be open, closed or absent; test a port with contains rather
     * than comparing the ends.
     */
    private final Range<Integer> guestConnectPortRange;
    private final NativeSDKWrapperFactory nativeSdkWrapperFactory;
}
