package com.amazon.hyphen;

import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Log;

/**
 * Hyphenates a text depending on the layout width.
 *
 */
class Hyphenator {
    private static final String TAG = Hyphenator.class.getName();

    private final HyphenNativeWrapper mHyphenNativeWrapper;
    private final DictionaryLoader mDictionaryLoader;

    /**
     * Hyphenation state while an instance of this class is hyphenating a text.
     */
    private static class Data {
        final int maxWidth;
        final float hyphenWidth;
        final float whiteSpaceWidth;
        float widthRemaining;

        Data(final int maxWidth, final float hyphenWidth, final float whiteSpaceWidth) {
            this.maxWidth = maxWidth;
            this.hyphenWidth = hyphenWidth;
            this.whiteSpaceWidth = whiteSpaceWidth;
            widthRemaining = maxWidth;
        }
    }

    /**
     * Constructor.
     * @param nativeWrapper HyphenNativeWrapper instance.
     * @param dictionaryLoader DictionaryLoader instance.
     */
    Hyphenator(final HyphenNativeWrapper nativeWrapper, final DictionaryLoader dictionaryLoader) {
        mHyphenNativeWrapper = nativeWrapper;
        mDictionaryLoader = dictionaryLoader;
    }

    /**
     * Hyphenates a text based on the layout width.
     * @param text Text to hyphenate.
     * @param layout Text layout object.
     * @return Hyphenated text.
     */
    String hyphenate(final String text, final Layout layout) {
        // On load failure the text is returned unchanged and nothing is freed.
        if (!mDictionaryLoader.loadDictionary()) {
            Log.e(TAG, "Unable to load hyphen dictionary, doing nothing");
            return text;
        }

        final TextPaint textPaint = layout.getPaint();
        // The hyphen width is measured for U+2010, the same character inserted into words.
        final float hyphenWidth = getTextSize(textPaint, '\u2010');
        final float whiteSpaceWidth = getTextSize(textPaint, ' ');
        // Tracks the remaining width of the current line while words are placed.
        final Data data = new Data(layout.getWidth(), hyphenWidth, whiteSpaceWidth);
        // Splitting on single spaces keeps empty parts for repeated spaces, and rejoining with
        // single spaces restores them.
        final String[] parts = text.split(" ");
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            sb.append(hyphenateWord(parts[i], textPaint, data));
            if (i != (parts.length - 1)) {
                sb.append(" ");
            }
        }
        // Freed after every call, so each hyphenate pays a full dictionary load.
        mDictionaryLoader.freeDictionary();
        return sb.toString();
    }

    /**
     * Word-wraps and hyphenates a word.
     * @param word Word that will be hyphenated.
     * @param paint Text's paint object.
     * @param data Hyphenator's state.
     * @return Hyphenated word or original word if nothing needs to be done.
     */
    private String hyphenateWord(final String word, final Paint paint, final Data data) {
        float wordWidth = getTextSize(paint, word, 0, word.length());
        if (fitsOnLine(wordWidth, data.widthRemaining)) {
            updateDataWithWordEnd(wordWidth, data);
            return word;
        }
        final StringBuilder wordWithHyphensStartAt0;
        wordWithHyphensStartAt0 = new StringBuilder(word);
        final String hyphenatedWord = mHyphenNativeWrapper.hyphenateWord(word);
        // Index of the last '=' in the native result, or -1 when the word has no hyphenation
        // point.
        final int lastHyphenIdx = hyphenatedWord.lastIndexOf('=', hyphenatedWord.length() - 1);
        final int totalHyphens = countHyphens(hyphenatedWord.toCharArray());
        int lastStart = 0;
        int numberOfHyphensSoFar = 0;

        while (!fitsOnLine(wordWidth, data.widthRemaining)) {
            // Each pass searches backwards starting from the last hyphenation point
            int hyphenIdx = lastHyphenIdx;
            int hyphensSeen = totalHyphens - 1;
            boolean hasLetters = false;
            while ((hyphenIdx > 0) && !hasLetters) {
                // Subtracting the '=' marks before this one maps the index back into the plain
                // word; for "hy=phen=ate" the last '=' at 7 minus 1 earlier mark gives 6, after
                // "hyphen".
                final int originalPositionWithoutCountingHyphens = hyphenIdx - hyphensSeen;

                // This is needed because we keep modifying the StringBuilder which invalidates previous indices
                final int position = originalPositionWithoutCountingHyphens + numberOfHyphensSoFar;
                final float hyphenatedWordWithHypenWidth;

                // lastStart should make sure to not get the width of any previously inserted hypen character
                hyphenatedWordWithHypenWidth =
                        getTextSize(paint, word, lastStart, originalPositionWithoutCountingHyphens) + data.hyphenWidth;
                if (fitsOnLine(hyphenatedWordWithHypenWidth, data.widthRemaining)) {
                    wordWithHyphensStartAt0.insert(position, '\u2010');
                    numberOfHyphensSoFar += 1;
                    hasLetters = true;
                    // lastStart is converted back to plain-word coordinates, so widths are always
                    // measured on word, never on the builder with inserted hyphens.
                    lastStart = position - numberOfHyphensSoFar + 1;
                    // After a hyphen the rest of the word continues on a fresh line.
                    data.widthRemaining = data.maxWidth;
                    // Width of the rest of the word after the inserted hyphen.
                    wordWidth = getTextSize(paint, word, lastStart, word.length());
                } else {
                    // Move to the previous hyphen
                    hyphenIdx = hyphenatedWord.lastIndexOf('=', --hyphenIdx);
                    hyphensSeen -= 1;
                }
            }

            // No hyphenation point fit on the current line.
            if (!hasLetters) {
                // The line is already empty, so the word cannot be made to fit; give up.
                if (Math.abs(data.widthRemaining - data.maxWidth) < 0.1f) {
                    return wordWithHyphensStartAt0.toString();
                }
                // Go to a new line
                data.widthRemaining = data.maxWidth;
            }
        }
        // The last piece of the word plus a following space is charged to the current line.
        updateDataWithWordEnd(wordWidth, data);
        return wordWithHyphensStartAt0.toString();
    }

    /**
     * Measures the width in pixels of a substring.
     * @param paint Text's paint object.
     * @param text String to measure.
     * @param start Start position of the substring.
     * @param end End position of the substring.
     * @return float value of the substring's width.
     */
    private float getTextSize(final Paint paint, final String text, final int start, final int end) {
        return paint.measureText(text, start, end);
    }

    /**
     * Measures the width in pixels of a character.
     * @param paint Text's paint object.
     * @param whiteSpaceChar Character to measure.
     * @return float value of the character's width.
     */
    private float getTextSize(final Paint paint, final char whiteSpaceChar) {
        return paint.measureText(new char[]{whiteSpaceChar}, 0, 1);
    }

    /**
     * Updates the data object with the width of the word and the white space.
     * @param wordWidth Width of the word.
     * @param data Hyphenator's state.
     */
    private void updateDataWithWordEnd(final float wordWidth, final Data data) {
        data.widthRemaining -= wordWidth;
        data.widthRemaining -= data.whiteSpaceWidth;

        // The line overflowed, continue on a new line
        if (data.widthRemaining < 0) {
            data.widthRemaining = data.maxWidth;
        }
    }

    /**
     * Counts the number of hyphens in a character array.
     * @param hyphenated Characters to count hyphens.
     * @return Number of hyphens.
     */
    private int countHyphens(final char[] hyphenated) {
        int hyphens = 0;
        for (final char c : hyphenated) {
            if (c == '=') {
                hyphens += 1;
            }
        }
        return hyphens;
    }

    /**
     * Returns true if the word fits in the available width of the line, otherwise false.
     * @param wordWidth Width that the word will occupy if placed in the line.
     * @param widthRemaining Available width in the line.
     * @return true of the word fits on the line. otherwise false.
     */
    private boolean fitsOnLine(final float wordWidth, final float widthRemaining) {
        // Strict comparison: a width exactly equal to the remaining space does not fit.
        return wordWidth < widthRemaining;
    }
}
