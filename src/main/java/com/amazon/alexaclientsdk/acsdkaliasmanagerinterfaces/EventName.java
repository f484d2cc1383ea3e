package com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces;

/**
 * Names of the player events in an event's payload. Playback events come first, then errors; the
 * receiver picks an error code by the position of an error, so the order is part of the contract.
 */
public enum EventName {
    PLAYBACKSTARTED,
    PLAYBACKSTOPPED,
    PLAYBACKFAILED,
    PLAYMODECHANGED,
    TRACKCHANGED,
    PLAYBACKSEEK,
    PLAYBACKNEXT,
    PLAYBACKPREVIOUS,
    // errors from 8 on
    PLAYERERROR,
    UNKNOWNERROR,
    NETWORKERROR,
    TOKENEXPIRED,
    PLAYBACKERROR,
    TRACKUNAVAILABLE,
    CONTENTERROR,
    ENDOFQUEUE,
    DECODEERROR,
    OPERATIONNOTSUPPORTED,
    OPERATIONABORTED,
    PREMIUMACCOUNTREQUIRED
}
