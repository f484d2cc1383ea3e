package com.amazon.alexamediaplayer.runtime.events;

/**
 * Event to send App life cycle events (background to foreground and vice versa)
 */
public class APLLifecycleEvent {}
