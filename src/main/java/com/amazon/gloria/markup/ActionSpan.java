/*
 * Clickable text span that carries an Action, passes clicks to an optional listener together with
 * that Action, and draws its text in the paint's link colour.
 */
package com.amazon.gloria.markup;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ActionSpan extends ClickableSpan {

    private final Action mAction;
    /**
     * Null until setListener is called; clicks before then do nothing.
     */
    private OnActionSpanClickListener mListener;

    public ActionSpan(Action action) {
        mAction = action;
    }

    public Action getAction() {
        return mAction;
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            mListener.onClick(view, mAction);
        }
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        // Only the colour is set, and the base class is not called, so the text is not underlined.
        drawState.setColor(drawState.linkColor);
    }

    public void setListener(OnActionSpanClickListener listener) {
        mListener = listener;
    }

    public interface OnActionSpanClickListener {
        void onClick(View view, Action action);
    }
}
