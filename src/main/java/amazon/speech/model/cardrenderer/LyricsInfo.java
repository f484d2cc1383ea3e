package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LyricsInfo implements Parcelable {
    private final String mAsin;
    private final ArrayList<String> mCopyRightNotices;
    private final String mExpirationTimestamp;
    private final ExplicitStatus mExplicitStatus;
    private final String mExternalTrakcId;
    private final ArrayList<LyricLine> mLyricLines;
    private final int mLyricsResponseCode;
    private final String mLyricsSource;
    private final String mMarketPlaceId;
    private final String mPublishTimestamp;
    private final ArrayList<String>mWriters;

    /**
     * Stores the given lists by reference without copying them, so a caller that later changes a
     * passed list also changes this object's contents and hash.
     */
    public LyricsInfo(String asin,
                      ArrayList<String> copyRightNotices,
                      String expirationTimestamp,
                      ExplicitStatus explicitStatus,
                      String externaltTrackId,
                      ArrayList<LyricLine> lyricLines,
                      int lyricsResponseCode,
                      String lyricsSource,
                      String marketPlaceId,
                      String publishTimestamp,
                      ArrayList<String> writers) {
        mAsin = asin;
        mCopyRightNotices = copyRightNotices;
        mExpirationTimestamp = expirationTimestamp;
        mExplicitStatus = explicitStatus;
        mExternalTrakcId = externaltTrackId;
        mLyricLines = lyricLines;
        mLyricsResponseCode = lyricsResponseCode;
        mLyricsSource = lyricsSource;
        mMarketPlaceId = marketPlaceId;
        mPublishTimestamp = publishTimestamp;
        mWriters = writers;
    }

    /**
     * Parses a JSONObject into a LyricsInfo object
     *
     * @param jsonObject JSON object representing a LyricsInfo object
     * @return {@code LyricsInfo}
     * @throws JSONException
     */
    public static LyricsInfo fromJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        final String asin = JSONUtils.getString(jsonObject, "asin");
        final String expirationTimestamp = JSONUtils.getString(jsonObject, "expirationTimestamp");
        final String publishTimestamp = JSONUtils.getString(jsonObject, "publishTimestamp");
        final String lyricsSource = JSONUtils.getString(jsonObject, "lyricsSource");
        final String externalTrackId = JSONUtils.getString(jsonObject, "externalTrackId");
        // The JSON key is spelled marketplaceId, with a lowercase p, unlike the field name.
        final String marketPlaceId = JSONUtils.getString(jsonObject, "marketplaceId");
        // A missing lyricsResponseCode becomes 0 through the default passed to the helper.
        final int lyricsResponseCode = JSONUtils.getInt(jsonObject, "lyricsResponseCode", 0);
        // The raw explicitLyricsStatus string is turned into an enum value by
        // ExplicitStatus.fromString.
        final ExplicitStatus explicitStatus = ExplicitStatus.fromString(JSONUtils.getString(jsonObject, "explicitLyricsStatus"));

        JSONArray copyrightNoticesArray = JSONUtils.getJSONArray(jsonObject, "copyrightNotices");
        if (copyrightNoticesArray == null) {
            copyrightNoticesArray = new JSONArray();
        }
        final ArrayList<String> copyrightNotices = new ArrayList<>(copyrightNoticesArray.length());
        for (int i = 0; i < copyrightNoticesArray.length(); i++) {
            // A JSONException thrown while reading any element propagates, so one unreadable entry
            // fails the whole parse.
            copyrightNotices.add(copyrightNoticesArray.getString(i));
        }

        JSONArray writersArray = JSONUtils.getJSONArray(jsonObject, "writers");
        if (writersArray == null) {
            writersArray = new JSONArray();
        }
        final ArrayList<String> writers = new ArrayList<>(writersArray.length());
        for (int i = 0; i < writersArray.length(); i++) {
            writers.add(writersArray.getString(i));
        }

        JSONArray lyricLinesArray = JSONUtils.getJSONArray(jsonObject, "lines");
        if (lyricLinesArray == null) {
            lyricLinesArray = new JSONArray();
        }
        final ArrayList<LyricLine>lyricLines = new ArrayList<>(lyricLinesArray.length());
        for (int i = 0; i < lyricLinesArray.length(); i++) {
            // Each element must be a JSON object, because getJSONObject throws JSONException
            // otherwise, which ends the parse. Lines keep the order of the JSON array.
            lyricLines.add(LyricLine.fromJsonObject(lyricLinesArray.getJSONObject(i)));
        }
        return new LyricsInfo(asin, copyrightNotices, expirationTimestamp, explicitStatus, externalTrackId, lyricLines, lyricsResponseCode, lyricsSource, marketPlaceId, publishTimestamp, writers);
    }


    @Override
    public int hashCode() {
        // Starts from 155 and folds in each field with a factor of 31, counting null fields as 0
        // and adding the response code directly. For example, mAsin "a" (hash 97) makes the first
        // step 155 + 97 = 252, before the next field is folded in.
        int result = 155 + (mAsin != null ? mAsin.hashCode() : 0);
        result = 31 * result + (mCopyRightNotices != null ? mCopyRightNotices.hashCode() : 0);
        result = 31 * result + (mExpirationTimestamp != null ? mExpirationTimestamp.hashCode() : 0);
        result = 31 * result + (mExplicitStatus != null ? mExplicitStatus.hashCode() : 0);
        result = 31 * result + (mExternalTrakcId != null ? mExternalTrakcId.hashCode() : 0);
        result = 31 * result + (mLyricLines != null ? mLyricLines.hashCode() : 0);
        result = 31 * result + mLyricsResponseCode;
        result = 31 * result + (mLyricsSource != null ? mLyricsSource.hashCode() : 0);
        result = 31 * result + (mMarketPlaceId != null ? mMarketPlaceId.hashCode() : 0);
        result = 31 * result + (mPublishTimestamp != null ? mPublishTimestamp.hashCode() : 0);
        result = 31 * result + (mWriters != null ? mWriters.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        LyricsInfo that = (LyricsInfo) object;

        // Fields are compared in turn, and the first mismatch returns false. Nullable references
        // match when both are null, and the enum status is compared by identity because each
        // constant is a single instance.
        if (mLyricsResponseCode != that.mLyricsResponseCode) {
            return false;
        }
        if (mAsin != null ? !mAsin.equals(that.mAsin) : that.mAsin != null) {
            return false;
        }
        if (mCopyRightNotices != null ? !mCopyRightNotices.equals(that.mCopyRightNotices) : that.mCopyRightNotices != null) {
            return false;
        }
        if (mExpirationTimestamp != null ? !mExpirationTimestamp.equals(that.mExpirationTimestamp) : that.mExpirationTimestamp != null) {
            return false;
        }
        if (mExplicitStatus != that.mExplicitStatus) {
            return false;
        }
        if (mExternalTrakcId != null ? !mExternalTrakcId.equals(that.mExternalTrakcId) : that.mExternalTrakcId != null) {
            return false;
        }
        if (mLyricLines != null ? !mLyricLines.equals(that.mLyricLines) : that.mLyricLines != null) {
            return false;
        }
        if (mLyricsSource != null ? !mLyricsSource.equals(that.mLyricsSource) : that.mLyricsSource != null) {
            return false;
        }
        if (mMarketPlaceId != null ? !mMarketPlaceId.equals(that.mMarketPlaceId) : that.mMarketPlaceId != null) {
            return false;
        }
        if (mPublishTimestamp != null ? !mPublishTimestamp.equals(that.mPublishTimestamp) : that.mPublishTimestamp != null) {
            return false;
        }
        return mWriters != null ? mWriters.equals(that.mWriters) : that.mWriters == null;
    }

    public static final Creator<LyricsInfo> CREATOR = new Creator<LyricsInfo>() {

        @Override
        public LyricsInfo createFromParcel(Parcel source) {
            return new LyricsInfo(source);
        }

        @Override
        public LyricsInfo[] newArray(int size) {
            return new LyricsInfo[size];
        }

    };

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
        dest.writeString(mAsin);
        dest.writeStringList(mCopyRightNotices);
        dest.writeString(mExpirationTimestamp);
        // A null status is written as -1 and any other status as its ordinal. The reader maps -1
        // back to null and otherwise indexes ExplicitStatus.values(), so the constant order must
        // be the same when reading as when writing.
        dest.writeInt(mExplicitStatus == null ? -1 : mExplicitStatus.ordinal());
        dest.writeString(mExternalTrakcId);

        // Each LyricLine is written through its own writeToParcel and read back with
        // LyricLine.CREATOR.
        dest.writeTypedList(mLyricLines);
        dest.writeInt(mLyricsResponseCode);
        dest.writeString(mLyricsSource);
        dest.writeString(mMarketPlaceId);
        dest.writeString(mPublishTimestamp);
        dest.writeStringList(mWriters);
    }

    private LyricsInfo(Parcel parcel) {
        mAsin = parcel.readString();
        mCopyRightNotices = parcel.createStringArrayList();
        mExpirationTimestamp = parcel.readString();
        int posExplicitStatus = parcel.readInt();
        mExplicitStatus = posExplicitStatus == -1 ? null : ExplicitStatus.values()[posExplicitStatus];
        mExternalTrakcId = parcel.readString();
        mLyricLines = parcel.createTypedArrayList(LyricLine.CREATOR);
        mLyricsResponseCode = parcel.readInt();
        mLyricsSource = parcel.readString();
        mMarketPlaceId = parcel.readString();
        mPublishTimestamp = parcel.readString();
        mWriters = parcel.createStringArrayList();
    }
}
