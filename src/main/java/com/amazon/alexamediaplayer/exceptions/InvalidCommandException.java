package com.amazon.alexamediaplayer.exceptions;

/**
 * A command that cannot be carried out as given, such as a play command without streams.
 */
public class InvalidCommandException extends Exception {
}
