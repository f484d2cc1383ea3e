package com.amazon.alexamediaplayer.api.communicator;

import com.amazon.alexamediaplayer.api.events.playbackcontroller.PlaybackControllerEvent;
import com.amazon.alexamediaplayer.api.playback.PlaybackState;

/**
 * Communicator of the PlaybackController interface: the buttons pressed on the device.
 */
public interface IPlaybackControllerCommunicator extends IPlayerCommunicator<PlaybackControllerEvent, PlaybackState> {
}
