package com.amazon.libretto.event;

import com.amazon.alexamediaplayer.caption.Caption;

import java.util.List;

/**
 * Carries the captions to show now; an empty list clears them.
 */
public class ClosedCaptionEvent {
    private final List<Caption> mCaptions;

    /**
     * The list is kept, not copied, so later changes to it show through.
     */
    public ClosedCaptionEvent(List<Caption> captions) {
        mCaptions = captions;
    }

    public List<Caption> getCaptions() {
        return mCaptions;
    }
}
