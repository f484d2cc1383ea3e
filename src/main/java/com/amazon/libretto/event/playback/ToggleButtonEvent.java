/*
 * Base for button events carrying one immutable selected flag, which subclasses pass through
 * unchanged.
 */
package com.amazon.libretto.event.playback;

public class ToggleButtonEvent {
    private final boolean mIsSelected;

    public ToggleButtonEvent(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public boolean isSelected() {
        return mIsSelected;
    }
}
