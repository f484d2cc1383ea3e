/*
 * Builds button states for a music-station layout: play/pause, previous, next, lyrics and the two
 * thumbs buttons are copied from it. Shuffle, repeat, closed captions, jump and paragraph buttons
 * stay HIDDEN.
 */
package com.amazon.libretto.alexamediaplayerwrapper;

import android.util.Log;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.MusicStationTransportLayout;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TransportLayout;
import com.amazon.libretto.common.LogUtil;

public class MusicStationControls implements ControlStateMetadata.AudioPlaybackType {
  private static final String TAG = LogUtil.forClass(MusicStationControls.class);

  @Override
  public ControlStateMetadata getControlState(TransportLayout layout) {
    ControlStateMetadata result = new ControlStateMetadata();

    // A layout of any other subtype is logged and leaves the result with every button HIDDEN.
    if (layout instanceof MusicStationTransportLayout) {
      MusicStationTransportLayout musicStationTransportLayout = (MusicStationTransportLayout) layout;

      result.playPauseState = musicStationTransportLayout.getPlayPause();
      result.previousState = musicStationTransportLayout.getPrevious();
      result.thumbsUpState = musicStationTransportLayout.getThumbsUp();
      result.thumbsDownState = musicStationTransportLayout.getThumbsDown();
      result.nextState = musicStationTransportLayout.getNext();
      result.lyricsState = musicStationTransportLayout.getLyrics();
    } else {
      Log.wtf(TAG, "Failed to handle incoming TransportLayout.");
    }

    return result;
  }
}
