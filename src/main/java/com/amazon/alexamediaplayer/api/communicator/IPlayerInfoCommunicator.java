package com.amazon.alexamediaplayer.api.communicator;

/**
 * The former player info communicator; {@link IGetPlayerInfoEventCommunicator} replaces it.
 */
public interface IPlayerInfoCommunicator {
}
