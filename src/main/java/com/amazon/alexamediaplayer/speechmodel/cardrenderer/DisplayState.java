package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

/**
 * How a control of a transport layout is shown.
 */
public enum DisplayState {
    /**
     * Four states, with no parsing helper here, unlike DisplayBehavior.
     */
    ENABLED,
    DISABLED,
    HIDDEN,
    SELECTED
}
