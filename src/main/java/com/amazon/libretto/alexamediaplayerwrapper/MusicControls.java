/*
 * Builds button states for a music layout: play/pause, previous, next, shuffle, repeat, lyrics and
 * closed captions are copied from it. Thumbs, jump and paragraph buttons stay HIDDEN.
 */
package com.amazon.libretto.alexamediaplayerwrapper;

import android.util.Log;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.MusicTransportLayout;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TransportLayout;
import com.amazon.libretto.common.LogUtil;

public class MusicControls implements ControlStateMetadata.AudioPlaybackType {
  private static final String TAG = LogUtil.forClass(MusicControls.class);

  @Override
  public ControlStateMetadata getControlState(TransportLayout layout) {
    ControlStateMetadata result = new ControlStateMetadata();

    // If the subtype doesn't match, the failure is logged and the result keeps every button HIDDEN
    // instead of throwing.
    if (layout instanceof MusicTransportLayout) {
      MusicTransportLayout musicTransportLayout = (MusicTransportLayout) layout;

      result.playPauseState = musicTransportLayout.getPlayPause();
      result.previousState = musicTransportLayout.getPrevious();
      result.shuffleState = musicTransportLayout.getShuffle();
      result.repeatState = musicTransportLayout.getRepeat();
      result.nextState = musicTransportLayout.getNext();
      result.lyricsState = musicTransportLayout.getLyrics();
      result.closedCaptions = musicTransportLayout.getClosedCaptions();
    } else {
      Log.wtf(TAG, "Failed to handle incoming TransportLayout.");
    }

    return result;
  }
}
