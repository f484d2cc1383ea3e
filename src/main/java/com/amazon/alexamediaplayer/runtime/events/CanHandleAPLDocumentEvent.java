package com.amazon.alexamediaplayer.runtime.events;

/**
 * Event to indicate if APLActivity is capable of handling APL documents
 */
public class CanHandleAPLDocumentEvent {
}
