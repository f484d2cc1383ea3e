/*
 * Handles a Spotify whole-home-audio play command by rebuilding it as a generic whole-home-audio
 * play command and passing it to the shared WhaPlayCommandProcessor, for both prepare and handle.
 * Each call converts the command afresh, so the delegate receives a newly built command object
 * each time.
 */
package com.amazon.alexamediaplayer.processors.spotify;

import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.ContentFocusBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.InterruptedBehavior;
import com.amazon.alexamediaplayer.api.commands.wholehomeaudio.SpotifyWhaPlayCommand;
import com.amazon.alexamediaplayer.api.commands.wholehomeaudio.WhaPlayCommand;
import com.amazon.alexamediaplayer.processors.CommandProcessor;
import com.amazon.alexamediaplayer.processors.wholehomeaudio.WhaPlayCommandProcessor;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor that takes the final delegate processor.
 */
@RequiredArgsConstructor
public class SpotifyWhaPlayCommandProcessor implements CommandProcessor<SpotifyWhaPlayCommand> {
    private final WhaPlayCommandProcessor whaPlayCommandProcessor;

    @Override
    public void prepareCommand(SpotifyWhaPlayCommand command) {
        WhaPlayCommand whaPlayCommand = convertToWhaPlayCommand(command);
        whaPlayCommandProcessor.prepareCommand(whaPlayCommand);
    }

    @Override
    public void handleCommand(SpotifyWhaPlayCommand command) {
        WhaPlayCommand whaPlayCommand = convertToWhaPlayCommand(command);
        whaPlayCommandProcessor.handleCommand(whaPlayCommand);
    }

    private WhaPlayCommand convertToWhaPlayCommand(SpotifyWhaPlayCommand command) {
        // Copies the URI, play behavior, cluster info and offset from the command, and its content
        // id as the content token. It then sets the same fixed values for every command: the
        // Spotify client id, the attenuate-when-interrupted behavior, the acquire content-focus
        // behavior and a Spotify device interface.
        return WhaPlayCommand
                .builder()
                .uri(command.getUri())
                .playBehavior(command.getPlayBehavior())
                .clusterInfo(command.getClusterInfo())
                .contentToken(command.getContentId())
                .offsetInMs(command.getOffsetInMs())
                .clientId("CLIENT_ID_SPOTIFY")
                .interruptedBehavior(InterruptedBehavior.ATTENUATE)
                .deviceInterface(DeviceInterface.Factory.createSpotifyDeviceInterface())
                .contentFocusBehavior(ContentFocusBehavior.ACQUIRE)
                .build();
    }
}
