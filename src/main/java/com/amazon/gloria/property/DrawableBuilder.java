package com.amazon.gloria.property;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

/**
 * Holds a ready drawable or a resource id and produces a mutated drawable for each caller, so
 * changes one caller makes to its drawable are kept apart from the others.
 */
public class DrawableBuilder {
    private Drawable mDrawable;
    private @DrawableRes int mResourceId;
    private Resources mResources;

    public DrawableBuilder(Drawable drawable) {
        mDrawable = drawable;
    }

    public DrawableBuilder(@DrawableRes int resourceId) {
        mResourceId = resourceId;
    }

    public DrawableBuilder(Resources resources, @DrawableRes int resourceId) {
        mResources = resources;
        mResourceId = resourceId;
    }

    public @DrawableRes int getId() {
        return mResourceId;
    }

    public Drawable toDrawable(Context context) {
        if (mDrawable != null) {
            // A drawable is already held, so hand out a mutable clone of it.
            return mDrawable.getConstantState().newDrawable().mutate();
        } else if (mResourceId == 0) {
            // A zero resource id means nothing was set, so there is no drawable.
            return null;
        } else {
            // Load from the given resources with the context's theme, or from the context itself,
            // and keep the result for later calls.
            if (mResources != null) {
                mDrawable = mResources.getDrawable(mResourceId, context.getTheme());
            } else {
                mDrawable = context.getDrawable(mResourceId);
            }

            // The loaded drawable is kept, so later calls take the cloning branch and ignore the
            // theme of any later context.
            return mDrawable.getConstantState().newDrawable().mutate();
        }
    }
}
