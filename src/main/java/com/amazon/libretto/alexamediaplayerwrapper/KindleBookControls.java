/*
 * Builds button states for a Kindle-book layout from play/pause, rewind and forward. All other
 * buttons keep their HIDDEN defaults, and a layout of the wrong subtype is logged and yields an
 * all-hidden result.
 */
package com.amazon.libretto.alexamediaplayerwrapper;

import android.util.Log;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.KindleBookTransportLayout;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TransportLayout;
import com.amazon.libretto.common.LogUtil;

public class KindleBookControls implements ControlStateMetadata.AudioPlaybackType {
    private static final String TAG = LogUtil.forClass(KindleBookControls.class);

    @Override
    public ControlStateMetadata getControlState(TransportLayout layout) {
        ControlStateMetadata result = new ControlStateMetadata();

        if (layout instanceof KindleBookTransportLayout) {
            KindleBookTransportLayout kindleBookTransportLayout = (KindleBookTransportLayout) layout;
            result.playPauseState = kindleBookTransportLayout.getPlayPause();
            // Rewind and forward go to the paragraph fields, not to the jump or previous/next
            // fields that other layouts use.
            result.previousParagraph = kindleBookTransportLayout.getRewind();
            result.nextParagraph = kindleBookTransportLayout.getForward();

        } else {
            Log.wtf(TAG, "Failed to handle incoming TransportLayout.");
        }
        return result;
    }
}
