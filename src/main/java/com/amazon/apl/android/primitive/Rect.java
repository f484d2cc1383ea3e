package com.amazon.apl.android.primitive;

/**
 * A rectangle property of a component.
 */
public abstract class Rect {
}
