/*
 * Keeps the current and previous lyric line state and, when the current state changes, asks
 * RecyclerView to rebind just those rows so subclasses can restyle them when they bind.
 * setFocusedPosition is the entry point, and any position outside the adapter range is ignored
 * rather than notified.
 */
package com.amazon.libretto.views.lyrics;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.android.lyrics.api.LyricLineHighlightState;
import com.amazon.android.lyrics.api.LyricLineState;

/**
 * Base adapter that tracks the focused (current) and previous lyric line and notifies the
 * affected items when the focus changes.
 */
public abstract class FocusableRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /**
     * Initialize focus as invalid position.
     */
    protected LyricLineState mCurrentLine = new LyricLineState(-1, LyricLineHighlightState.NOT_HIGHLIGHTED);
    protected LyricLineState mPreviousLine = new LyricLineState(-1, LyricLineHighlightState.NOT_HIGHLIGHTED);

    public void setFocusedPosition(LyricLineState currentLine, LyricLineState previousLine) {
        if (currentLine.equals(mCurrentLine)) {
            return;
        }
        mCurrentLine = currentLine;
        mPreviousLine = previousLine;
        if (mCurrentLine.getLineNumber() != mPreviousLine.getLineNumber()) {
            notifyItemChangedHelper(mPreviousLine.getLineNumber());
        }
        notifyItemChangedHelper(mCurrentLine.getLineNumber());
    }

    void notifyItemChangedHelper(int position) {
        // The initial -1 and any number at or past getItemCount() stop here, so focus before the
        // first line or past the last notifies nothing.
        if (!isPositionValid(position)) {
            return;
        }
        notifyItemChangedShim(position);
    }

    void notifyItemChangedShim(int position) {
        notifyItemChanged(position);
    }

    protected boolean isPositionValid(int position) {
        return position >= 0 && position < getItemCount();
    }

    public int getFocusedPosition() {
        return mCurrentLine.getLineNumber();
    }
}
