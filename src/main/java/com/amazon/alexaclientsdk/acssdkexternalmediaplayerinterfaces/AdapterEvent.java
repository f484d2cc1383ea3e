package com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces;

/**
 * Kind of event an external media player adapter sends.
 */
public enum AdapterEvent {
    /// The adapter needs a new access token.
    REQUEST_TOKEN,
    LOGIN,
    LOGOUT,
    /// A playback event; the payload names it.
    PLAYER_EVENT,
    /// A playback error; the payload names it and carries the error.
    PLAYER_ERROR_EVENT
}
