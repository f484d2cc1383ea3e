/*
 * Returns an all-hidden button state for alarm playback and never reads the layout, so any layout,
 * even null, gives the same result.
 */
package com.amazon.libretto.alexamediaplayerwrapper;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayState;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TransportLayout;

public class MusicAlarmControls implements ControlStateMetadata.AudioPlaybackType {
  @Override
  public ControlStateMetadata getControlState(TransportLayout layout) {
    ControlStateMetadata metadata = new ControlStateMetadata();
    // These assignments repeat the field defaults; the two paragraph fields are left out but
    // already default to HIDDEN, so every button ends hidden.
    metadata.playPauseState = DisplayState.HIDDEN;
    metadata.previousState = DisplayState.HIDDEN;
    metadata.nextState = DisplayState.HIDDEN;
    metadata.thumbsDownState = DisplayState.HIDDEN;
    metadata.thumbsUpState = DisplayState.HIDDEN;
    metadata.shuffleState = DisplayState.HIDDEN;
    metadata.repeatState = DisplayState.HIDDEN;
    metadata.jumpBack30State = DisplayState.HIDDEN;
    metadata.jumpForward30State = DisplayState.HIDDEN;
    metadata.lyricsState = DisplayState.HIDDEN;
    metadata.closedCaptions = DisplayState.HIDDEN;
    return metadata;
  }
}
