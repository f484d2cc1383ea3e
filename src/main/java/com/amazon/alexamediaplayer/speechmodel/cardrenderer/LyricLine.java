/*
 * Represents one timed lyric line with its text, start and end times, and a list of explicit-word
 * markers. It can be built from JSON by fromJsonObject, which parses each marker through
 * ExplicitWord.fromJsonObject. As a Parcelable it can also be written to and rebuilt from a
 * Parcel. writeToParcel and the private Parcel constructor must handle the same fields in the same
 * order: start, end, marker list, then text.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of lyric data.
 */
public class LyricLine implements Parcelable {
    private static final String END_TIME = "endTime";
    private static final String EXPLICI_WORD_LIST = "explicitWordMarkerList";
    private static final String START_TIME = "startTime";
    private static final String TEXT = "text";
    /**
     * Sentinel passed as the fallback value when a time key is absent from the JSON.
     */
    public static final long INVALID_TIME = -1;

    private final long mStartTime;
    private final long mEndTime;
    private final ArrayList<ExplicitWord> mExplicitWords;
    private final String mText;

    /**
     * Represents a line of lyric. (e.g. "Am I wrong")
     * @param startTime time this text line starts
     * @param endTime time this text line ends
     * @param explicitWords array of explicit words and their markers
     * @param text actual text
     */
    public LyricLine(long startTime, long endTime, ArrayList<ExplicitWord> explicitWords, String text) {
        mStartTime = startTime;
        mEndTime = endTime;
        mExplicitWords = explicitWords;
        mText = text;
    }

    /**
     * Mirrors writeToParcel field for field; changing the order on one side but not the other
     * would misread every later field.
     */
    private LyricLine(Parcel in) {
        mStartTime = in.readLong();
        mEndTime = in.readLong();
        mExplicitWords = in.createTypedArrayList(ExplicitWord.CREATOR);
        mText = in.readString();
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public ArrayList<ExplicitWord> getExplicitWords() {
        return mExplicitWords;
    }

    public String getText() {
        return mText;
    }

    /**
     * @param object the JSON equivalent of this object.
     * @return {@link LyricLine} from the JSON representation.
     */
    public static LyricLine fromJsonObject(final JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        // A line without startTime or endTime keeps INVALID_TIME, so -1 marks a missing time, not
        // a real position.
        long startTime = JSONUtils.getLong(object, START_TIME, INVALID_TIME);
        long endTime = JSONUtils.getLong(object, END_TIME, INVALID_TIME);
        JSONArray explicitWordsArray = JSONUtils.getJSONArray(object, EXPLICI_WORD_LIST);
        // An absent marker array is swapped for an empty one, so the resulting list is never null
        // and the loop runs zero times.
        explicitWordsArray = (explicitWordsArray != null) ? explicitWordsArray : new JSONArray();
        ArrayList<ExplicitWord> explicitWords = new ArrayList<ExplicitWord>(explicitWordsArray.length());
        for (int i = 0; explicitWordsArray != null && i < explicitWordsArray.length(); i++) {
            JSONObject explicitWordObj = explicitWordsArray.getJSONObject(i);
            ExplicitWord explicitWord = ExplicitWord.fromJsonObject(explicitWordObj);
            // Markers for which ExplicitWord.fromJsonObject returns null are dropped, so the list
            // can be shorter than the JSON array.
            if (explicitWord != null) {
                explicitWords.add(explicitWord);
            }
        }
        String text = JSONUtils.getString(object, TEXT);
        return new LyricLine(startTime, endTime, explicitWords, text);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        // writeTypedList calls each ExplicitWord's own writeToParcel, and createTypedArrayList
        // with ExplicitWord.CREATOR reads them back in the constructor.
        dest.writeTypedList(mExplicitWords);
        dest.writeString(mText);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Needed by the Parcelable contract so Android can rebuild single lines and arrays of lines
     * from a Parcel.
     */
    public static final Creator<LyricLine> CREATOR = new Creator<LyricLine>() {
        @Override
        public LyricLine createFromParcel(Parcel in) {
            return new LyricLine(in);
        }

        @Override
        public LyricLine[] newArray(int size) {
            return new LyricLine[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass never equals a LyricLine.
        if (o == null || getClass() != o.getClass()) return false;

        LyricLine lineObject = (LyricLine) o;

        boolean result = true;
        // The fields are checked in order (start, end, text, markers), and the first mismatch
        // decides the result.
        if (lineObject.mStartTime != mStartTime) {
            result = false;
        } else if (lineObject.mEndTime != mEndTime) {
            result = false;
        } else if (!EqualsHelper.nullCheckEquals(lineObject.mText, mText)) {
            result = false;
        } else if (!EqualsHelper.nullCheckEquals((Object) lineObject.mExplicitWords, (Object) mExplicitWords)) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Seeds with 5 and folds in start, end, the marker list and the text with multiplier 31; a
        // null text contributes 0.
        int result = 5;
        result = 31 * result + Long.valueOf(mStartTime).hashCode();
        result = 31 * result + Long.valueOf(mEndTime).hashCode();
        result = 31 * result + mExplicitWords.hashCode();
        result = 31 * result + (mText == null ? 0 : mText.hashCode());
        return result;
    }
}
