package com.amazon.libretto.controllers.wha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar of the whole-home audio skew slider layout.
 */
public class SeekBarHint extends SeekBar {

    /**
     * The context and attribute constructor is the one layout inflation calls.
     */
    public SeekBarHint(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
