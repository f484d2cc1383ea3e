/*
 * Each getter hands out one communicator; CommunicatorProvider implements it by returning whatever
 * its builder was given, so a getter there returns null for any communicator left out.
 */
package com.amazon.alexamediaplayer.api.communicator;

/**
 * Gives the communicators the player sends its events and state through.
 */
public interface ICommunicatorProvider {

    IDeviceStateCommunicator getDeviceStateCommunicator();

    /**
     * The AudioPlayer communicator, which also sends events already in wire form and keeps device
     * context.
     */
    IAudioPlayerCommunicator getAudioPlayerCommunicator();

    IMediaPlayerCommunicator getMediaPlayerCommunicator();

    IPlaybackControllerCommunicator getPlaybackControllerCommunicator();

    ISpotifyCommunicator getSpotifyCommunicator();

    IPlayerInfoCommunicator getPlayerInfoCommunicator();

    IGetPlayerInfoEventCommunicator getGetPlayerInfoEventCommunicator();
}
