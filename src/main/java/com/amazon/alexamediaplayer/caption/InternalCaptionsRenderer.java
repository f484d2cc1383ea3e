package com.amazon.alexamediaplayer.caption;

import android.os.Handler;

import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the text cues of the playing video and hands them, as captions, to the listener on the
 * listener's handler. Without a listener the cues are dropped.
 */
public class InternalCaptionsRenderer implements TextRenderer {
    private CaptionsListener mListener;
    private Handler mHandler;

    public synchronized void setCaptionsListener(CaptionsListener listener, Handler handler) {
        mListener = listener;
        mHandler = handler;
    }

    @Override
    public void onCues(List<Cue> cues) {
        // Built outside the lock. A null cue list gives an empty list, which clears the captions.
        final List<Caption> captions = new ArrayList<>();
        if (cues != null) {
            for (Cue cue : cues) {
                captions.add(new Caption(cue.text));
            }
        }
        final CaptionsListener listener;
        final Handler handler;
        // Both fields are read under one lock so a listener is never paired with the handler of
        // another.
        synchronized (this) {
            listener = mListener;
            handler = mHandler;
        }
        if (listener == null) {
            return;
        }
        // Any non-null listener must be set with a non-null handler, or this post throws.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler's thread, not the thread that delivered the cues.
                listener.onCaptionsUpdate(captions);
            }
        });
    }
}
