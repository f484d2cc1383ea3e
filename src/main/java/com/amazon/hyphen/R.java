package com.amazon.hyphen;

/**
 * Resource IDs.
 *
 */
public final class R {
    /**
     * String resources.
     */
    public static final class string {
        /**
         * Id of the hyphenation dictionary.
         */
        public static final int hyphen_dictionary_name = 2131689773;
    }
}
