package com.amazon.apl.enums;

/**
 * Root settings a document is rendered with.
 */
public enum RootProperty {
    /**
     * The only constant, so its ordinal() is always zero.
     */
    kScrollCommandDuration
}
