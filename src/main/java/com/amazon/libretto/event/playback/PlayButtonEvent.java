/*
 * Carries no data; the class alone signals a play-button press.
 */
package com.amazon.libretto.event.playback;

public class PlayButtonEvent {
}
