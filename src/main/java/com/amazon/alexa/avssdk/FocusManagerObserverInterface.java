package com.amazon.alexa.avssdk;

import com.amazon.alexaclientsdk.avscommon.avs.FocusState;

/** Interface that defines the methods for receiving focus state change notifications. */
public interface FocusManagerObserverInterface {
    /**
     * Called when the focus state of a channel changes.
     *
     * @param channelName the name of the channel being updated.
     * @param focusState the focus's new state.
     */
    void onFocusChanged(String channelName, FocusState focusState);
}
