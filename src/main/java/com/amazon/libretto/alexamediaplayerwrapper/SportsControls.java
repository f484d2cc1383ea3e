/*
 * Builds button states for a sports layout, copying only play/pause, previous and next. Every
 * other button keeps its HIDDEN default.
 */
package com.amazon.libretto.alexamediaplayerwrapper;

import android.util.Log;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.SportsTransportLayout;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TransportLayout;
import com.amazon.libretto.common.LogUtil;

public class SportsControls implements ControlStateMetadata.AudioPlaybackType {
    private static final String TAG = LogUtil.forClass(SportsControls.class);

    @Override
    public ControlStateMetadata getControlState(TransportLayout layout) {
        ControlStateMetadata result = new ControlStateMetadata();

        // If the subtype doesn't match, the failure is logged and an all-hidden result is
        // returned.
        if (layout instanceof SportsTransportLayout) {
          SportsTransportLayout sportsTransportLayout = (SportsTransportLayout) layout;
          result.playPauseState = sportsTransportLayout.getPlayPause();
          result.previousState = sportsTransportLayout.getPrevious();
          result.nextState = sportsTransportLayout.getNext();

        } else {
          Log.wtf(TAG, "Failed to handle incoming TransportLayout.");
        }

        return result;
    }
}
