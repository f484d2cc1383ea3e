/*
 * Holds a player token, a playback offset in milliseconds and a player-activity string, each set
 * only through the constructor.
 */
package com.amazon.alexa.mediabrowserservice.util;

public class ContextJsonUtil {
    private String token;
    private int offsetInMilliseconds;
    private String playerActivity;

    public ContextJsonUtil(String token, int offsetInMilliseconds, String playerActivity) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
        this.playerActivity = playerActivity;
    }
}
