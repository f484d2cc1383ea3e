package com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces;

import com.amazon.alexaclientsdk.capabilityagents.externalmediaplayer.spotify.SpotifyPlaybackState;

import java.util.Set;

/**
 * Playback part of an adapter's state: the player's state and the track it plays. Filled in by
 * native code.
 */
public class AdapterPlaybackState {
    public String playerId;
    public SpotifyPlaybackState state;
    /** Operations allowed now; null when the adapter reported none. */
    public Set<SupportedPlaybackOperation> supportedOperations;
    /** Position in the track, in milliseconds. */
    public long trackOffset;
    public boolean shuffleEnabled;
    public boolean repeatEnabled;
    public String favorites;
    public String playbackSource;
    public String playbackSourceId;
    public String playbackId;
    public String trackName;
    public String trackId;
    public String trackNumber;
    public String artistName;
    public String artistId;
    public String albumName;
    public String albumId;
    public String mediaProvider;
    public String mediaType;
    /** Length of the track, in milliseconds. */
    public long duration;
}
