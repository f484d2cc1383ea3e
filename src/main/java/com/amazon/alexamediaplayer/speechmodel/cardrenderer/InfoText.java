/*
 * Carries the text of an info card: a title, two sub-text lines and a multi-line flag.
 * fromJsonObject reads these from JSON and falls back to false for the flag. The three-argument
 * constructor also sets the flag to false. equals and hashCode are built from the three strings
 * alone.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Info card text.
 */
public class InfoText {
    private static final String TITLE = "title";
    private static final String SUB_TEXT_2 = "subText2";
    private static final String SUB_TEXT_1 = "subText1";
    private static final String MULTI_LINE_MODE = "multiLineMode";

    private final String mTitle;
    private final String mSubText1;
    private final String mSubText2;
    private final boolean mIsMultiLineMode;

    /**
     * Convenience form that leaves multi-line mode off.
     */
    public InfoText(String title, String subText1, String subText2) {
        this(title, subText1, subText2, false);
    }

    public InfoText(String title, String subText1, String subText2, boolean isMultiLineMode) {
        mTitle = title;
        mSubText1 = subText1;
        mSubText2 = subText2;
        mIsMultiLineMode = isMultiLineMode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubText1() {
        return mSubText1;
    }

    public String getSubText2() {
        return mSubText2;
    }

    public boolean isMultiLineModeEnabled() {
        return mIsMultiLineMode;
    }

    /**
     * @param object the JSON equivalent of this object.
     * @return {@link InfoText} from the JSON representation.
     */
    public static InfoText fromJsonObject(final JSONObject object) throws JSONException {
        // A null JSON object produces null, not an empty InfoText.
        if (object == null) {
            return null;
        }

        String title = JSONUtils.getString(object, TITLE);
        String subText1 = JSONUtils.getString(object, SUB_TEXT_1);
        String subText2 = JSONUtils.getString(object, SUB_TEXT_2);
        // The third argument is the fallback when multiLineMode is absent, so such a card is
        // treated as single-line.
        boolean isMultiLineMode = JSONUtils.getBoolean(object, MULTI_LINE_MODE, false);
        return new InfoText(title, subText1, subText2, isMultiLineMode);
    }

    @Override
    public int hashCode() {
        // With a title hash a, a subText1 hash b and a subText2 hash c, the result is (a * 33 + b)
        // * 33 + c; a null string skips its step. The flag is left out here, as it is in equals.
        int result = 0;
        if (getTitle() != null) {
            result = result + getTitle().hashCode();
        }

        if (getSubText1() != null) {
            result = result * 33 + getSubText1().hashCode();
        }

        if (getSubText2() != null) {
            result = result * 33 + getSubText2().hashCode();
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (!(o instanceof InfoText)) {
            return false;
        }

        InfoText object = (InfoText) o;
        // Stops at the first string that differs; only the title and the two sub-texts take part
        // in the comparison.
        result = EqualsHelper.nullCheckEquals(object.getTitle(), getTitle());
        result = result && EqualsHelper.nullCheckEquals(object.getSubText1(), getSubText1());
        result = result && EqualsHelper.nullCheckEquals(object.getSubText2(), getSubText2());
        return result;
    }
}
