/*
 * Represents one timed line of lyrics, with its text and the explicit words marked in it.
 * fromJsonObject reads it from JSON, and it moves between Android processes as a Parcelable. The
 * JSON path turns each entry of explicitWordMarkerList into an ExplicitWord. The parcel path reads
 * fields back in the same order writeToParcel wrote them. Equality and hashing cover both times,
 * the text and the explicit-word list.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LyricLine implements Parcelable {
    private final long mStartTime;
    private final long mEndTime;
    private final ArrayList<ExplicitWord> mExplicitWords;
    private final String mText;

    public LyricLine(long startTime,
                     long endTime,
                     ArrayList<ExplicitWord> explicitWords,//explicitWordMarkerList
                     String text) {
        mStartTime = startTime;
        mEndTime = endTime;
        mExplicitWords = explicitWords;
        mText = text;
    }

    /**
     * Parses a JSONObject into a LyricLine object
     *
     * @param jsonObject JSON object representing a LyricLine object
     * @return {@code LyricLine}
     * @throws JSONException
     */
    public static LyricLine fromJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        // A default of -1 is passed for a missing startTime or endTime, which keeps that case
        // apart from a real time of zero.
        final long startTime = JSONUtils.getLong(jsonObject, "startTime", -1L);
        final long endTime = JSONUtils.getLong(jsonObject, "endTime", -1L);
        final String text = JSONUtils.getString(jsonObject, "text");

        // A missing marker array is replaced by an empty one, so this path always builds a
        // non-null list, possibly with no entries.
        JSONArray explicitWordsArray = JSONUtils.getJSONArray(jsonObject, "explicitWordMarkerList");
        if (explicitWordsArray == null) {
            explicitWordsArray = new JSONArray();
        }
        final ArrayList<ExplicitWord> explicitWords = new ArrayList<>(explicitWordsArray.length());
        if (explicitWordsArray != null) {
            for(int i = 0; i < explicitWordsArray.length(); i++) {
                ExplicitWord word = ExplicitWord.fromJsonObject(explicitWordsArray.getJSONObject(i));
                // Entries for which ExplicitWord.fromJsonObject returns null are dropped, so the
                // list can be shorter than the JSON array.
                if (word != null) {
                    explicitWords.add(word);
                }
            }
        }
        return new LyricLine(startTime, endTime, explicitWords, text);
    }

    public static final Creator<LyricLine> CREATOR = new Creator<LyricLine>() {

        @Override
        public LyricLine createFromParcel(Parcel source) {
            return new LyricLine(source);
        }

        @Override
        public LyricLine[] newArray(int size) {
            return new LyricLine[size];
        }

    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: start, end, explicit words,
     * text. Changing the order on one side without the other garbles every later field.
     */
    private LyricLine(Parcel parcel) {
        mStartTime = parcel.readLong();
        mEndTime = parcel.readLong();
        mExplicitWords = parcel.createTypedArrayList(ExplicitWord.CREATOR);
        mText = parcel.readString();
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        dest.writeTypedList(mExplicitWords);
        dest.writeString(mText);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        LyricLine otherLine = (LyricLine) object;
        
        if (otherLine.mStartTime != mStartTime
                || otherLine.mEndTime != mEndTime
                || !EqualsHelper.nullCheckEquals(otherLine.mText, mText)
                || !EqualsHelper.nullCheckEquals(otherLine.mExplicitWords, mExplicitWords)) {

            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from 155 and folds in each field with a factor of 31. For start 1000 and end
        // 2000, the first two steps give 155 + 1000 = 1155, then 31 * 1155 + 2000 = 37805. The
        // list and text hashes are folded in after that, with a null text counting as 0.
        int result = 155 + Long.valueOf(mStartTime).hashCode();
        result = 31 * result + Long.valueOf(mEndTime).hashCode();
        result = 31 * result + mExplicitWords.hashCode();
        result = 31 * result + (mText == null ? 0 : mText.hashCode());
        return result;
    }
}
