package com.amazon.alexamediaplayer.runtime.events;

/*
    Event to stop NowPlayingService
 */
public class StopMediaServiceEvent {
}
