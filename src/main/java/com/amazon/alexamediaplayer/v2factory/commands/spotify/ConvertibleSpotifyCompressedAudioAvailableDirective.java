/*
 * Converts the Spotify compressed audio of a whole home audio cluster into a play command. It
 * copies the URI and content id, maps the cluster info through AlexaTypesUtil, and maps the play
 * behavior through getPlayBehavior. The offset arrives in nanoseconds and is passed on in
 * milliseconds.
 */
package com.amazon.alexamediaplayer.v2factory.commands.spotify;

import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.PlayBehavior;
import com.amazon.alexamediaplayer.api.commands.wholehomeaudio.SpotifyWhaPlayCommand;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyCompressedAudioAvailableDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPlaybackDirective;
import com.amazon.alexamediaplayer.v2factory.AlexaTypesUtil;
import com.amazon.alexamediaplayer.v2factory.commands.ConvertibleCommand;

import java.util.concurrent.TimeUnit;

/**
 * Converts the Spotify compressed audio of a whole home audio cluster into a
 * {@link SpotifyWhaPlayCommand}; the offset comes in nanoseconds and goes on in milliseconds.
 */
public class ConvertibleSpotifyCompressedAudioAvailableDirective
        extends ConvertibleCommand<SpotifyCompressedAudioAvailableDirective, SpotifyWhaPlayCommand> {

    @Override
    protected SpotifyWhaPlayCommand convert(SpotifyCompressedAudioAvailableDirective directive) {
        // TimeUnit truncates when it converts: 2,500,000,000 ns gives 2500 ms, and 1,999,999 ns
        // gives 1 ms.
        return SpotifyWhaPlayCommand.builder()
                .uri(directive.getUri())
                .contentId(directive.getContentId())
                .clusterInfo(AlexaTypesUtil.getClusterInfo(directive.getClusterInfo()))
                .playBehavior(getPlayBehavior(directive.getPlayBehavior()))
                .offsetInMs(TimeUnit.NANOSECONDS.toMillis(directive.getOffsetInNanoSec()))
                .build();
    }

    private static PlayBehavior getPlayBehavior(SpotifyPlaybackDirective.PlayBehavior playBehavior) {
        // Switching on a null enum would throw NullPointerException, so a missing behavior is
        // answered with null first.
        if (playBehavior == null) {
            return null;
        }
        // Waiting for the previous item maps to ENQUEUE and replacing it maps to REPLACE_ALL; any
        // other value gives null.
        switch (playBehavior) {
            case WAIT_FOR_PREVIOUS_TO_COMPLETE: return PlayBehavior.ENQUEUE;
            case REPLACE_PREVIOUS: return PlayBehavior.REPLACE_ALL;
            default: return null;
        }
    }
}
