package com.amazon.alexamediaplayer.runtime.events;

/**
 * Event to send Activity Destroyed event
 */
public class ActivityDestroyedEvent {}
