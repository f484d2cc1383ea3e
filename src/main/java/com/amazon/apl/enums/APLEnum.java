package com.amazon.apl.enums;

/**
 * An enum whose constants carry the index the view host numbers them by.
 */
public interface APLEnum {
    /**
     * Separate from ordinal(); nothing here ties the two together.
     */
    int getIndex();
}
