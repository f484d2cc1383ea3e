/*
 * Turns an outline type and radius into an Android ViewOutlineProvider. OutlineType keeps one
 * compiled regex per keyword, and getProvider maps each type either to a stock provider or to one
 * computed from the view's current size.
 */
package com.amazon.gloria.property;

import android.view.View;
import android.view.ViewOutlineProvider;

import java.util.regex.Pattern;

/**
 * A view outline named in a template: "background", "bounds", "paddedBounds", "oval" or
 * "roundRect(radius)".
 */
public class Outline {

    public enum OutlineType {
        BACKGROUND("background"),
        BOUNDS("bounds"),
        PADDED_BOUNDS("paddedBounds"),
        OVAL("oval"),
        /**
         * Group 1 captures the radius text with the surrounding spaces left out by the lazy match,
         * so "roundRect( 8dp )" yields "8dp".
         */
        ROUND_RECT("roundRect\\(\\s*([^)]*?)\\s*\\)");

        public final Pattern pattern;

        OutlineType(String regex) {
            pattern = Pattern.compile(regex);
        }
    }

    private final OutlineType mType;
    private final float mRadius;

    public Outline(OutlineType type, float radius) {
        mType = type;
        mRadius = radius;
    }

    public ViewOutlineProvider getProvider() {
        switch (mType) {
            case BOUNDS:
                return ViewOutlineProvider.BOUNDS;
            case PADDED_BOUNDS:
                return ViewOutlineProvider.PADDED_BOUNDS;
            case OVAL:
                // These providers read the view's width and height on every getOutline call, so
                // they follow later resizes.
                return new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, android.graphics.Outline outline) {
                        outline.setOval(0, 0, view.getWidth(), view.getHeight());
                    }
                };
            case ROUND_RECT:
                return new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, android.graphics.Outline outline) {
                        // mRadius is fixed when the Outline is built; a radius of 0 gives square
                        // corners.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
                    }
                };
            case BACKGROUND:
            default:
                return ViewOutlineProvider.BACKGROUND;
        }
    }
}
