package com.amazon.alexamediaplayer.api.communicator;

import lombok.Builder;
import lombok.Getter;

/**
 * An {@link ICommunicatorProvider} holding the communicators it is built with; any left out is
 * null.
 */
@Getter
@Builder
public class CommunicatorProvider implements ICommunicatorProvider {
    /**
     * The builder does no checks, so any communicator left out is returned as null.
     */
    private final IDeviceStateCommunicator deviceStateCommunicator;
    private final IAudioPlayerCommunicator audioPlayerCommunicator;
    private final IMediaPlayerCommunicator mediaPlayerCommunicator;
    private final IPlaybackControllerCommunicator playbackControllerCommunicator;
    private final ISpotifyCommunicator spotifyCommunicator;
    private final IPlayerInfoCommunicator playerInfoCommunicator;
    private final IGetPlayerInfoEventCommunicator getPlayerInfoEventCommunicator;
}
