/*
 * Builds button states for an audio-book layout: play/pause, rewind and forward are copied into
 * playPauseState, jumpBack30State and jumpForward30State, and every other button keeps its HIDDEN
 * default.
 */
package com.amazon.libretto.alexamediaplayerwrapper;

import android.util.Log;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.AudioBookTransportLayout;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TransportLayout;
import com.amazon.libretto.common.LogUtil;

public class AudioBookControls implements ControlStateMetadata.AudioPlaybackType {
  private static final String TAG = LogUtil.forClass(AudioBookControls.class);

  @Override
  public ControlStateMetadata getControlState(TransportLayout layout) {
    ControlStateMetadata result = new ControlStateMetadata();

    // ControlStateMetadata sends AUDIO_BOOK layouts here, but the cast is guarded; any other
    // subtype is logged and the all-hidden result is returned instead of a ClassCastException.
    if (layout instanceof AudioBookTransportLayout) {
      AudioBookTransportLayout audioBookTransportLayout = (AudioBookTransportLayout) layout;
      result.playPauseState = audioBookTransportLayout.getPlayPause();
      result.jumpBack30State = audioBookTransportLayout.getRewind();
      result.jumpForward30State = audioBookTransportLayout.getForward();

    } else {
      Log.wtf(TAG, "Failed to handle incoming TransportLayout.");
    }

    return result;
  }
}
