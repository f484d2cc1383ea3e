/*
 * Turns a list style name into a marker generator whose get(index) returns the label for a 1-based
 * item index. Supported outputs are decimal numbers, upper or lower Latin letters, upper or lower
 * Roman numerals, and fixed bullet glyphs. An unknown or null style falls back to decimal for
 * ordered lists and to a bullet otherwise. Out-of-range letter and Roman indexes produce "ERR".
 */
package com.amazon.gloria.markup;

import java.util.Locale;

public abstract class ListMarker {

    private static class DecimalMarker extends ListMarker {

        @Override
        public String get(int index) {
            // No range check: index 0 gives "0.".
            return index + ".";
        }
    }

    private static class UpperLatinMarker extends ListMarker {
        @Override
        public String get(int index) {
            return toLatin(index) + ".";
        }
    }

    private static class LowerLatinMarker extends ListMarker {
        @Override
        public String get(int index) {
            // Lowercasing uses a fixed locale so the result doesn't depend on the device locale,
            // and "ERR" becomes "err".
            return toLatin(index).toLowerCase(Locale.ENGLISH) + ".";
        }
    }

    private static class UpperRomanMarker extends ListMarker {
        @Override
        public String get(int index) {
            return toRoman(index) + ".";
        }
    }

    private static class LowerRomanMarker extends ListMarker {
        @Override
        public String get(int index) {
            return toRoman(index).toLowerCase(Locale.ENGLISH) + ".";
        }
    }

    private static class UnorderedMarker extends ListMarker {
        private String mMarker;

        protected UnorderedMarker(String marker) {
            mMarker = marker;
        }

        @Override
        public String get(int index) {
            return mMarker;
        }
    }

    public abstract String get(int index);

    /**
     * Names are matched exactly and case-sensitively; "none" gives an empty marker.
     */
    public static ListMarker toMarker(String type, boolean ordered) {
        if (type != null) {
            if ("circle".equals(type)) {
                return new UnorderedMarker("\u25E6");
            } else if ("square".equals(type)) {
                return new UnorderedMarker("\u25AA");
            } else if ("disc".equals(type)) {
                return new UnorderedMarker("\u2022");
            } else if ("none".equals(type)) {
                return new UnorderedMarker("");
            } else if ("upper-latin".equals(type) || "upper-alpha".equals(type)) {
                return new UpperLatinMarker();
            } else if ("lower-latin".equals(type) || "lower-alpha".equals(type)) {
                return new LowerLatinMarker();
            } else if ("upper-roman".equals(type)) {
                return new UpperRomanMarker();
            } else if ("lower-roman".equals(type)) {
                return new LowerRomanMarker();
            } else if ("decimal".equals(type)) {
                return new DecimalMarker();
            }
        }
        if (ordered) {
            return new DecimalMarker();
        }
        return new UnorderedMarker("\u2022");
    }

    /**
     * Values are in descending order and include the subtractive pairs, so a greedy pass yields
     * standard numerals; both arrays must stay index-aligned.
     */
    private static final String[] ROMAN_NAMES = new String[] {
            "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"
    };
    private static final int[] ROMAN_VALUES = new int[] {
            1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1
    };

    private static String toRoman(int value) {
        // The upper bound is inclusive, so 4000 yields "MMMM".
        if (value <= 0 || value > 4000) {
            return "ERR";
        }

        StringBuilder sb = new StringBuilder();
        // Example: 1994 takes M, CM, XC and IV, giving "MCMXCIV".
        for (int i = 0; i < ROMAN_NAMES.length; i++) {
            int base = ROMAN_VALUES[i];
            if (value >= base) {
                while (value >= base) {
                    sb.append(ROMAN_NAMES[i]);
                    value -= base;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns alphabet label parts for a list - "A"-"Z" then "AA","AB",etc.
     */
    private static String toLatin(int value) {
        if (value > 0) {
            // Shifted to 0-based, so index 1 maps to "A" and 0 or less gives "ERR".
            return toLatinInternal(value - 1);
        }
        return "ERR";
    }

    /**
     * Bijective base-26 on a 0-based value. Example: 26 gives top 0 and bottom 0, so "AA"; 52
     * gives top 1 and bottom 0, so "BA".
     */
    private static String toLatinInternal(int value) {
        if (value <= 25) {
            return toOneLetter(value);
        }
        int top = (value / 26) - 1;
        int bottom = (value % 26);
        return toLatinInternal(top) + toOneLetter(bottom);
    }

    private static String toOneLetter(int letter) {
        return String.valueOf((char)('A' + letter));
    }
}
