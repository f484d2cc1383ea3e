package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link ExplicitWord} describes the starting index and ending index of the plain text version of
 * an explicit word in a text field.
 */
public class ExplicitWord implements Parcelable {
    private static final String START_INDEX = "startIndex";
    private static final String END_INDEX = "endIndex";

    /**
     * Sentinel for a missing index. Because -1 is the marker, a real index of -1 cannot be parsed.
     */
    private static final int DEFAULT = -1;

    public static final Creator<ExplicitWord> CREATOR = new Creator<ExplicitWord>() {
        @Override
        public ExplicitWord createFromParcel(final Parcel source) {
            return new ExplicitWord(source);
        }

        @Override
        public ExplicitWord[] newArray(final int size) {
            return new ExplicitWord[size];
        }
    };

    private final int mStartIndex;
    private final int mEndIndex;

    /**
     * Constructor for {@code ExplicitWord}.
     * @param startIndex starting index of the explicit word.
     * @param endIndex ending index of the explicit word (noninclusive).
     */
    public ExplicitWord(
            final int startIndex,
            final int endIndex) {
        mStartIndex = startIndex;
        mEndIndex = endIndex;
    }

    /**
     * Fields are read in the order writeToParcel writes them: start, then end.
     */
    private ExplicitWord(final Parcel in) {
        mStartIndex = in.readInt();
        mEndIndex = in.readInt();
    }

    /**
     * Get the starting index of the explicit word inclusive in the text field.
     * @return the starting index of the explicit word inclusive in the text field.
     */
    public int getStartIndex() {
        return mStartIndex;
    }

    /**
     * Get the ending index of the explicit word non-inclusive in the text field.
     * @return the ending index of the explicit word non-inclusive in the text field.
     */
    public int getEndIndex() {
        return mEndIndex;
    }

    /**
     * Returns a {@code ExplicitWord} instance by given {@code JSONObject}.
     * @param explicitWordObject json object representation of {@code ExplicitWord}
     * @return an {@code ExplicitWord} instance.
     * @throws JSONException if there is an exception while parsing the JSON structure.
     */
    public static ExplicitWord fromJsonObject(JSONObject explicitWordObject) throws JSONException {
        if (explicitWordObject == null) {
            return null;
        }
        int startIndex = JSONUtils.getInt(explicitWordObject, START_INDEX, DEFAULT);
        int endIndex = JSONUtils.getInt(explicitWordObject, END_INDEX, DEFAULT);

        // Both indices are required. If either is absent, the whole word is dropped and null is
        // returned instead of a partial range.
        if (startIndex == DEFAULT || endIndex == DEFAULT) {
            return null;
        } else {
            return new ExplicitWord(startIndex, endIndex);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(mStartIndex);
        dest.writeInt(mEndIndex);
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }

        // getClass is used instead of instanceof, so a subclass instance never equals a plain
        // ExplicitWord.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        final ExplicitWord that = (ExplicitWord) object;

        if (mStartIndex != that.mStartIndex) {
            return false;
        }

        return (mEndIndex == that.mEndIndex);
    }

    @Override
    public int hashCode() {
        // Seed 5 and factor 31. For example, start 2 and end 7 give 31 * (31*5 + 2) + 7 = 4874.
        int result = 5;
        result = 31 * result + mStartIndex;
        result = 31 * result + mEndIndex;
        return result;
    }
}
