/*
 * Package names and fully qualified service class names that identify media browser services and
 * their host packages. Player.getAudioPlayerServiceComponentName compares the host package with
 * ALEXA_MUSIC_PLAYER_PACKAGE to choose between ALEXA_MUSIC_PLAYER_SERVICE and
 * ALEXA_MUSIC_NOWPLAYING_SERVICE.
 */
package com.amazon.alexamediaplayer.runtime;

public class PlayerConstants {

    /**
     * Used together with the host context to build a ComponentName, so it must stay a fully
     * qualified class name.
     */
    public static final String ALEXA_MUSIC_PLAYER_SERVICE = "com.amazon.bishop.service.BishopService";

    public static final String ALEXA_MUSIC_NOWPLAYING_SERVICE = "com.amazon.alexamediaplayer.runtime.NowPlayingService";

    public static final String ALEXA_MUSIC_PLAYER_PACKAGE = "com.amazon.bishop";

    public static final String WHAMBS_PLAYER_PACKAGE = "com.amazon.wha.mediabrowserservice";

    public static final String WHAMBS_PLAYER_SERVICE = "com.amazon.wha.mediabrowserservice.MRMMediaBrowserService";

    public static final String RAMBS_PLAYER_SERVICE = "com.amazon.audioplayer.mediabrowserservice.RalphAdaptedMediaBrowserService";

    public static final String SPOTIFY_PLAYER_PACKAGE = "com.amazon.spotify.mediabrowserservice";

    public static final String SPOTIFY_PLAYER_SERVICE = "com.amazon.spotify.mediabrowserservice.SpotifyMediaBrowserService";

    public static final String SPOTIFY_AMPR_CONVERGED_PACKAGE = "com.amazon.alexamediaplayer.runtime.ftv";
}
