package com.amazon.alexamediaplayer.speechmodel.shared;

/**
 * A directive whose content may ask for loudness normalization.
 */
public interface SupportsNormalizationLevel {

    NormalizationLevel getNormalizationLevel();

    /**
     * The normalization levels of a payload; ABSENT when the payload names none.
     */
    enum NormalizationLevel {
        ABSENT,
        OFF,
        LOW,
        HIGH;

        /**
         * @return true if the text is the exact name of a level
         */
        public static boolean isValidNormalizationLevel(String text) {
            // Uses equals against each name, so a null text returns false and "high" does not
            // match HIGH.
            for (NormalizationLevel level : values()) {
                if (level.name().equals(text)) {
                    return true;
                }
            }
            return false;
        }
    }
}
