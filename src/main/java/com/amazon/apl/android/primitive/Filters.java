package com.amazon.apl.android.primitive;

/**
 * The image filters of an Image component.
 */
public abstract class Filters {
}
