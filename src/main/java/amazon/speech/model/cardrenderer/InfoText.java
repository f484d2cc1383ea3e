/*
 * Holds a title, two lines of subtext and a multi-line flag as an immutable value. It is built
 * either directly or from a JSON object by fromJsonObject. Equality and hashing both use the three
 * strings and agree with each other, so instances can serve as keys in hash-based collections.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoText {
    private final String mTitle;
    private final String mSubText1;
    private final String mSubText2;
    private final boolean mIsMultiLineMode;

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

    /**
     * Parses a JSONObject into an InfoText object
     *
     * @param jsonObject JSON object representing an InfoText object
     * @return {@code InfoText}
     * @throws JSONException
     */
    public static InfoText fromJsonObject(JSONObject jsonObject) throws JSONException {
        // A null input gives a null result instead of an exception, so callers can pass an
        // optional nested object straight through.
        if (jsonObject == null) {
            return null;
        }
        final String title = JSONUtils.getString(jsonObject, "title");
        final String subText1 = JSONUtils.getString(jsonObject, "subText1");
        final String subText2 = JSONUtils.getString(jsonObject, "subText2");
        // A missing multiLineMode falls back to false through the default passed to the helper.
        final boolean isMultiLineMode = JSONUtils.getBoolean(jsonObject, "multiLineMode", false);
        return new InfoText(title, subText1, subText2, isMultiLineMode);
    }

    @Override
    public int hashCode() {
        // Each non-null string is folded in with a factor of 33, and null strings are skipped. For
        // example, title "a" (hash 97) and subText1 "b" (hash 98) with no subText2 give 97 * 33 +
        // 98 = 3299.
        int code = 0;
        if (getTitle() != null) {
            code += getTitle().hashCode();
        }
        if (getSubText1() != null) {
            code = code * 33 + getSubText1().hashCode();
        }
        if (getSubText2() != null) {
            code = code * 33 + getSubText2().hashCode();
        }
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof InfoText)) {
            return false;
        }
        InfoText other = (InfoText) obj;
        boolean valuesEqual = true;
        valuesEqual = valuesEqual && EqualsHelper.nullCheckEquals(other.getTitle(), getTitle());
        valuesEqual = valuesEqual && EqualsHelper.nullCheckEquals(other.getSubText1(), getSubText1());
        valuesEqual = valuesEqual && EqualsHelper.nullCheckEquals(other.getSubText2(), getSubText2());
        return valuesEqual;
    }
}
