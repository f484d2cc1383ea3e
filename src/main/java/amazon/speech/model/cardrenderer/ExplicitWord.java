/*
 * Holds a start and end index for a range of explicit words, readable from JSON and passable
 * through an Android Parcel. fromJsonObject discards the range when either index is missing. The
 * Parcel constructor reads the two ints in the order writeToParcel writes them.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an indexed range of explicit words on the card
 */

public class ExplicitWord implements Parcelable {

    private final int       mStartIndex;
    private final int       mEndIndex;

    public ExplicitWord(final int startIndex, final int endIndex) {
        mStartIndex = startIndex;
        mEndIndex = endIndex;
    }

    private ExplicitWord(final Parcel input) {
        mStartIndex = input.readInt();
        mEndIndex = input.readInt();
    }

    public static ExplicitWord fromJsonObject(final JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        final int startIndex = JSONUtils.getInt(jsonObject, ExplicitWordKeys.START_INDEX, -1);
        final int endIndex = JSONUtils.getInt(jsonObject, ExplicitWordKeys.END_INDEX, -1);
        // Both reads use -1 as the default, so an entry lacking either key yields null; a real
        // index of -1 is rejected the same way.
        if (startIndex == -1 || endIndex == -1) { return null; }
        return new ExplicitWord(startIndex, endIndex);
    }

    private static class ExplicitWordKeys {
        private static final String START_INDEX = "startIndex";
        private static final String END_INDEX = "endIndex";
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(mStartIndex);
        dest.writeInt(mEndIndex);
    }

    public static final Creator<ExplicitWord> CREATOR = new Creator<ExplicitWord>() {
        @Override
        public ExplicitWord createFromParcel(final Parcel in) {
            return new ExplicitWord(in);
        }

        @Override
        public ExplicitWord[] newArray(final int size) {
            return new ExplicitWord[size];
        }
    };

    @Override
    public boolean equals(final Object otherObject) {
        if (this == otherObject) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // ExplicitWord.
        if (otherObject == null || getClass() != otherObject.getClass()) return false;

        ExplicitWord that = (ExplicitWord) otherObject;

        if (mStartIndex != that.mStartIndex) return false;
        return mEndIndex == that.mEndIndex;
    }

    @Override
    public int hashCode() {
        // Starts at 5 and folds in each index with multiplier 31. Example: start 2 and end 4 give
        // 31*5+2 = 157, then 31*157+4 = 4871.
        int result = 5;
        result = 31 * result + mStartIndex;
        result = 31 * result + mEndIndex;
        return result;
    }
}
