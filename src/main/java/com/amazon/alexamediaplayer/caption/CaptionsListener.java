package com.amazon.alexamediaplayer.caption;

import java.util.List;

/**
 * Told of the captions to show now; an empty list clears them.
 */
public interface CaptionsListener {

    /**
     * Each call gives the full set to show now, replacing the previous set.
     */
    void onCaptionsUpdate(List<Caption> captions);
}
