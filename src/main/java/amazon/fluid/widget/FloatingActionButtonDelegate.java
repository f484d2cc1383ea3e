package amazon.fluid.widget;

import android.graphics.drawable.Drawable;

/**
 * Draws the circle, its shadow and its background for a {@link FloatingActionButton}, one way per
 * platform version.
 */
interface FloatingActionButtonDelegate {

    void setBackground(Drawable background);

    void setElevation(float elevation);

    float getElevation();

    /**
     * @return the space around the circle that the shadow takes.
     */
    float getShadowPadding();

    void setDiameter(int diameter);

    int getDiameter();

    /**
     * This is the colour of the circle itself, kept apart from any drawable set through
     * setBackground.
     */
    void setCircleColor(int color);

    int getCircleColor();

    float getMinWidth();

    float getMinHeight();
}
