package com.amazon.alexamediaplayer.exceptions;

/**
 * A failure inside the device rather than of the content.
 */
public class InternalDeviceException extends Exception {
}
