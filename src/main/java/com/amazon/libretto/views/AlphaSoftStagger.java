/*
 * Provides a SoftStagger that reports a duration multiplier of 0.5, plus a Builder that collects
 * views through the base builder but returns this subclass from build. The Builder's addView and
 * addStaggerItem overrides only narrow the return type, so a chain of calls keeps the subclass
 * Builder and ends in an AlphaSoftStagger.
 */
package com.amazon.libretto.views;

import amazon.fluid.motion.SoftStagger;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A SoftStagger whose animations run at half the duration multiplier.
 */

public class AlphaSoftStagger extends SoftStagger {
    /**
     * Protected, so code outside the package and subclasses obtains instances through the Builder.
     */
    protected AlphaSoftStagger(final Context context,
                               final List<View> titles,
                               final List<View> separatorsVertical,
                               final List<View> separatorsHorizontal,
                               final List<View> chromes,
                               final List<List<View>> staggerItems) {
        super(context, titles, separatorsVertical, separatorsHorizontal, chromes, staggerItems);
    }

    @Override
    protected float getDurationMultiplier() {
        return 0.5f;
    }

    public static class Builder extends SoftStagger.Builder {
        /**
         * Default constructor requiring a Context.
         *
         * @param context The context
         */
        public Builder(final Context context) {
            super(context);
        }

        @Override
        public Builder addView(final ViewType type, final View v) {
            return (Builder)super.addView(type, v);
        }

        @Override
        public Builder addStaggerItem(final View view, final int track) {
            return (Builder)super.addStaggerItem(view, track);
        }

        @Override
        public AlphaSoftStagger build() {
            // Hands the lists gathered in the base builder's fields straight to the constructor in
            // the order the superclass constructor takes them.
            return new AlphaSoftStagger(
                    mContext,
                    mTitles,
                    mSeparatorsVertical,
                    mSeparatorsHorizontal,
                    mChromes,
                    mStaggerItems);
        }
    }
}
