package com.amazon.libretto.alexamediaplayerwrapper;

import android.util.Log;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayState;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TransportLayout;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TransportLayoutType;
import com.amazon.libretto.common.LogUtil;

import java.util.HashMap;

/**
 * Class to represent the state of the player's audio control transport buttons.
 */
public class ControlStateMetadata {
  private static final String TAG = LogUtil.forClass(ControlStateMetadata.class);

  public static interface AudioPlaybackType {
    /**
     * Populate a ControlStateMetadata with the state information corresponding to a TransportLayout
     * @param layout TransportLayout to process
     * @return ControlStateMetadata object filled
     */
    ControlStateMetadata getControlState(TransportLayout layout);
  }

  /**
   * Unused by the shown code; every field keeps its HIDDEN default.
   */
  private static final ControlStateMetadata EMPTY_CONTROL_STATE = new ControlStateMetadata();
  /**
   * One instance is handed out to every caller, so any caller that edits its fields changes it for
   * all later callers.
   */
  private static final ControlStateMetadata PAUSEABLE_CONTROL_STATE = new ControlStateMetadata();

  private static HashMap<TransportLayoutType, AudioPlaybackType> mAudioPlaybackTypes = null;
  static {
    // Always true here, because static initializers run once and the field starts null.
    if (mAudioPlaybackTypes == null) {
      mAudioPlaybackTypes = new HashMap<TransportLayoutType, AudioPlaybackType>();
      // Each layout type maps to one stateless handler. A type with no entry makes
      // getControlStateMetadata return null.
      mAudioPlaybackTypes.put(TransportLayoutType.MUSIC_STATION, new MusicStationControls());
      mAudioPlaybackTypes.put(TransportLayoutType.MUSIC, new MusicControls());
      mAudioPlaybackTypes.put(TransportLayoutType.AUDIO_BOOK, new AudioBookControls());
      mAudioPlaybackTypes.put(TransportLayoutType.KINDLE_BOOK, new KindleBookControls());
      mAudioPlaybackTypes.put(TransportLayoutType.SPORTS, new SportsControls());
      mAudioPlaybackTypes.put(TransportLayoutType.MUSIC_ALARM, new MusicAlarmControls());
    }
    // Only play/pause is usable; previous and next are shown disabled and the other buttons stay
    // hidden.
    PAUSEABLE_CONTROL_STATE.previousState = DisplayState.DISABLED;
    PAUSEABLE_CONTROL_STATE.nextState =  DisplayState.DISABLED;
    PAUSEABLE_CONTROL_STATE.playPauseState =  DisplayState.ENABLED;
  }

  /**
   * Process the transport controls associated with the currently playing track.
   *
   * @param transportLayout - Control ids and enable/disabled state
   * @return a ControlStateMetadata object with transport button state information
   */
  public static ControlStateMetadata getControlStateMetadata(TransportLayout transportLayout) {
    // Throws NullPointerException on a null layout. A null layout type finds no entry, since
    // HashMap accepts a null key.
    AudioPlaybackType audioObject = mAudioPlaybackTypes.get(transportLayout.getTransportLayoutType());
    if (audioObject == null) {
      Log.wtf(TAG, "Failed to handle incoming TransportLayout.");
      // Callers must handle null for unmapped layout types.
      return null;
    }
    return audioObject.getControlState(transportLayout);
  }

  /**
   * For pauseable pause states use default playback controls.
   *
   * @return A ControlStateMetadata that was previously filled.
   */
  public static ControlStateMetadata getPauseableControlState() {
    // Returns the shared instance, not a copy.
    return PAUSEABLE_CONTROL_STATE;
  }

  // All buttons are hidden unless a layout sets them otherwise.
  public DisplayState playPauseState = DisplayState.HIDDEN;
  public DisplayState previousState = DisplayState.HIDDEN;
  public DisplayState nextState = DisplayState.HIDDEN;
  public DisplayState thumbsDownState = DisplayState.HIDDEN;
  public DisplayState thumbsUpState = DisplayState.HIDDEN;
  public DisplayState shuffleState = DisplayState.HIDDEN;
  public DisplayState repeatState = DisplayState.HIDDEN;
  public DisplayState jumpBack30State = DisplayState.HIDDEN;
  public DisplayState jumpForward30State = DisplayState.HIDDEN;
  public DisplayState previousParagraph = DisplayState.HIDDEN;
  public DisplayState nextParagraph = DisplayState.HIDDEN;
  public DisplayState lyricsState = DisplayState.HIDDEN;
  public DisplayState closedCaptions = DisplayState.HIDDEN;

  @Override
  public String toString() {
    // The paragraph fields are not included in this output.
    return String.format("playPauseState %s, previousState %s, nextState %s, lyricsState %s, shuffleState %s, repeatState %s, thumbsUpState %s, " +
        "thumbsDownState %s, jumpBack30State %s, jumpForward30State %s, closedCaptions %s. ",
                         playPauseState,
                         previousState,
                         nextState,
                         lyricsState,
                         shuffleState,
                         repeatState,
                         thumbsUpState,
                         thumbsDownState,
                         jumpBack30State,
                         jumpForward30State,
                         closedCaptions
                         );
  }
}
