/*
 * Receives a channel's raw Android focus change code along with its activity and channel name.
 */
package com.amazon.alexa.mediabrowserservice.focusmanager;

import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerActivity;

public interface AudioFocusChangeListener {

    void onAudioFocusChange(int focusChange, FocusManagerActivity channelActivity, String channelName);
}
