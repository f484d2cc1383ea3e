/*
 * Carries no data; the event's type alone is the signal.
 */
package com.amazon.libretto.event.musicalarm;

public class StopDirectiveReceivedEvent {
}
