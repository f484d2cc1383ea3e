package com.amazon.alexamediaplayer.runtime.events;

/*
    Event to notify DefaultPlayerSelectionController default player is found
 */
public class SelectDefaultPlayerEvent {
}
