/*
 * Holds the lookup tables that map a directive's namespace and name to the single
 * ConvertibleCommand instance that converts it. Three Guava ImmutableMaps group the commands by
 * handler (audio player, Spotify, media player), and a fourth merges them. CommandFactory and
 * isSupportedCommand both look entries up with keys built by toKey. Each command object is created
 * once at class initialization and shared by every lookup.
 */
package com.amazon.alexamediaplayer.v2factory.commands;

import com.amazon.alexamediaplayer.v2factory.commands.audioplayer.ConvertibleClearQueueCommand;
import com.amazon.alexamediaplayer.v2factory.commands.audioplayer.ConvertiblePlayCommand;
import com.amazon.alexamediaplayer.v2factory.commands.audioplayer.ConvertibleStopCommand;
import com.amazon.alexamediaplayer.v2factory.commands.audioplayer.ConvertibleUpdateProgressReportIntervalCommand;
import com.amazon.alexamediaplayer.v2factory.commands.mediaplayer.ConvertibleAppendSequenceCommand;
import com.amazon.alexamediaplayer.v2factory.commands.mediaplayer.ConvertiblePlayItemCommand;
import com.amazon.alexamediaplayer.v2factory.commands.mediaplayer.ConvertibleSeekCommand;
import com.amazon.alexamediaplayer.v2factory.commands.mediaplayer.ConvertibleStoreSequenceCommand;
import com.amazon.alexamediaplayer.v2factory.commands.spotify.ConvertibleSpotifyCompressedAudioAvailableDirective;
import com.amazon.alexamediaplayer.v2factory.commands.spotify.ConvertibleSpotifyDiscoverableCommand;
import com.amazon.alexamediaplayer.v2factory.commands.spotify.ConvertibleSpotifyLoginOAuthCommand;
import com.amazon.alexamediaplayer.v2factory.commands.spotify.ConvertibleSpotifyLogoutCommand;
import com.amazon.alexamediaplayer.v2factory.commands.spotify.ConvertibleSpotifyNextCommand;
import com.amazon.alexamediaplayer.v2factory.commands.spotify.ConvertibleSpotifyPauseCommand;
import com.amazon.alexamediaplayer.v2factory.commands.spotify.ConvertibleSpotifyPlayCommand;
import com.amazon.alexamediaplayer.v2factory.commands.spotify.ConvertibleSpotifyPlayUriCommand;
import com.amazon.alexamediaplayer.v2factory.commands.spotify.ConvertibleSpotifyPreviousCommand;
import com.amazon.alexamediaplayer.v2factory.commands.spotify.ConvertibleSpotifyRepeatCommand;
import com.amazon.alexamediaplayer.v2factory.commands.spotify.ConvertibleSpotifySeekCommand;
import com.amazon.alexamediaplayer.v2factory.commands.spotify.ConvertibleSpotifyShuffleCommand;
import com.amazon.alexamediaplayer.v2factory.commands.wha.ConvertibleAudioAvailableDirective;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Collection of the supported commands
 */
public class SupportedCommands {

    /**
     * Besides the AudioPlayer entries, this table also holds WHAPlayer.AudioAvailable. A handler
     * that uses only this table therefore accepts that directive too.
     */
    private final static Map<String, ConvertibleCommand> SUPPORTED_AUDIO_PLAYER =
            ImmutableMap.<String, ConvertibleCommand>builder()
                    .put(toKey("AudioPlayer", "Play"), new ConvertiblePlayCommand())
                    .put(toKey("AudioPlayer", "Stop"), new ConvertibleStopCommand())
                    .put(toKey("AudioPlayer", "ClearQueue"), new ConvertibleClearQueueCommand())
                    .put(toKey("WHAPlayer", "AudioAvailable"), new ConvertibleAudioAvailableDirective())
                    .put(toKey("AudioPlayer", "UpdateProgressReportInterval"), new ConvertibleUpdateProgressReportIntervalCommand())
                    .build();

    /**
     * Spotify.Play and Spotify.Seek do not collide with AudioPlayer.Play or MediaPlayer.Seek,
     * because the namespace is part of the key, e.g. "SpotifyPlay" versus "AudioPlayerPlay".
     */
    private final static Map<String, ConvertibleCommand> SUPPORTED_SPOTIFY_COMMANDS =
            ImmutableMap.<String, ConvertibleCommand>builder()
                    .put(toKey("Spotify", "Discoverable"), new ConvertibleSpotifyDiscoverableCommand())
                    .put(toKey("Spotify", "LoginOAuth"), new ConvertibleSpotifyLoginOAuthCommand())
                    .put(toKey("Spotify", "Logout"), new ConvertibleSpotifyLogoutCommand())
                    .put(toKey("Spotify", "Next"), new ConvertibleSpotifyNextCommand())
                    .put(toKey("Spotify", "Play"), new ConvertibleSpotifyPlayCommand())
                    .put(toKey("Spotify", "Pause"), new ConvertibleSpotifyPauseCommand())
                    .put(toKey("Spotify", "PlayURI"), new ConvertibleSpotifyPlayUriCommand())
                    .put(toKey("Spotify", "Previous"), new ConvertibleSpotifyPreviousCommand())
                    .put(toKey("Spotify", "Repeat"), new ConvertibleSpotifyRepeatCommand())
                    .put(toKey("Spotify", "Seek"), new ConvertibleSpotifySeekCommand())
                    .put(toKey("Spotify", "Shuffle"), new ConvertibleSpotifyShuffleCommand())
                    .put(toKey("Spotify", "Compressed_Audio_Available"), new ConvertibleSpotifyCompressedAudioAvailableDirective())
                    .build();

    /**
     * The Stop entry uses the media-player package's ConvertibleStopCommand, fully qualified
     * because the imported name refers to the audio-player one.
     */
    private final static Map<String, ConvertibleCommand> SUPPORTED_MEDIA_COMMANDS =
            ImmutableMap.<String, ConvertibleCommand>builder()
                    .put(toKey("MediaPlayer", "StoreSequence"), new ConvertibleStoreSequenceCommand())
                    .put(toKey("MediaPlayer", "AppendSequence"), new ConvertibleAppendSequenceCommand())
                    .put(toKey("MediaPlayer", "PlayItem"), new ConvertiblePlayItemCommand())
                    .put(toKey("MediaPlayer", "Seek"), new ConvertibleSeekCommand())
                    .put(toKey("MediaPlayer", "Stop"), new com.amazon.alexamediaplayer.v2factory.commands.mediaplayer.ConvertibleStopCommand())
                    .build();

    /**
     * This field must stay declared after the three tables it merges: static fields initialize in
     * textual order, and putAll on a not-yet-initialized table would throw NullPointerException.
     * ImmutableMap.Builder.build also rejects duplicate keys, so a key repeated across tables
     * fails class initialization.
     */
    private final static Map<String, ConvertibleCommand> ALL_COMMANDS =
            ImmutableMap.<String, ConvertibleCommand>builder()
                    .putAll(SUPPORTED_AUDIO_PLAYER)
                    .putAll(SUPPORTED_SPOTIFY_COMMANDS)
                    .putAll(SUPPORTED_MEDIA_COMMANDS)
                    .build();

    /**
     * @return a collection of all supported commands for AMP factory V2
     */
    public static Map<String, ConvertibleCommand> getAllSupportedCommandsMap() {
        // The same immutable instance is returned on every call; mutating it throws
        // UnsupportedOperationException.
        return ALL_COMMANDS;
    }

    /**
     * @return a collection of all supported AudioPlayer commands
     */
    public static Map<String, ConvertibleCommand> getSupportedAudioPlayerCommandsMap() {
        // Handlers given this map reject Spotify and MediaPlayer directives, which is how each
        // handler is limited to its own subset.
        return SUPPORTED_AUDIO_PLAYER;
    }

    /**
     * @return a collection of all supported Spotify commands
     */
    public static Map<String, ConvertibleCommand> getSupportedSpotifyCommandsMap() {
        // Returns the shared Spotify table itself, not a copy.
        return SUPPORTED_SPOTIFY_COMMANDS;
    }

    /**
     * @return a collection of all supported MediaPlayer commands
     */
    public static Map<String, ConvertibleCommand> getSupportedMediaPlayerCommandsMap() {
        // Returns the shared media-player table itself, not a copy.
        return SUPPORTED_MEDIA_COMMANDS;
    }

    /**
     * @param namespace of the directive
     * @param name of the directive
     * @return true if the directive is in the supported list, false otherwise
     */
    public static boolean isSupportedCommand(String namespace, String name) {
        // Checks against the merged table, so a directive counts as supported if any handler group
        // lists it.
        return ALL_COMMANDS.containsKey(toKey(namespace, name));
    }

    /**
     * Keys are plain concatenation with no separator, e.g. ("MediaPlayer", "PlayItem") gives
     * "MediaPlayerPlayItem".
     */
    protected final static String toKey(String namespace, String name) {
        // A null part becomes the text "null" through string concatenation, so lookups with it
        // find nothing instead of throwing.
        return namespace + name;
    }
}
