/*
 * Holds a fixed two-element list of provider names; Guava's ImmutableList rejects any
 * modification.
 */
package com.amazon.alexamediaplayer.runtime.util;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class SpotifyProviderNames {
    public static final List<String> SPOTIFY_PROVIDER_NAMES = ImmutableList.of("Salmon", "Spotify");
}
