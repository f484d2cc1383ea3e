package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lyrics data for a card.
 */
public class LyricsInfo implements Parcelable {
    private static final String ASIN = "asin";
    private static final String COPY_RIGHT_NOTICES = "copyrightNotices";
    private static final String EXPIRATION_TIMESTAMP = "expirationTimestamp";
    private static final String EXPLICIT_LYRICS_STATUS = "explicitLyricsStatus";
    private static final String EXTERNAL_TRACK_ID = "externalTrackId";
    private static final String LINES = "lines";
    private static final String LYRICS_RESPONSE_CODE = "lyricsResponseCode";
    private static final String LYRICS_SOURCE = "lyricsSource";
    private static final String MARKETPLACE_ID = "marketplaceId";
    private static final String PUBLISH_TIMESTAMP = "publishTimestamp";
    private static final String WRITERS = "writers";
    /**
     * Fallback for getInt when lyricsResponseCode is absent, so a missing code reads as 0.
     */
    private static final int DEFAULT_LYRICS_RESPONSE_CODE = 0;

    private final String mAsin;
    private final ArrayList<String> mCopyRightNotices;
    /**
     * The timestamps are kept as the raw JSON strings; no parsing or format check happens in this
     * class.
     */
    private final String mExpirationTimestamp;
    private final ExplicitStatus mExplicitStatus;
    private final String mExternalTrakcId;
    private final ArrayList<LyricLine> mLyricLines;
    private final int mLyricsResponseCode;
    private final String mLyricsSource;
    private final String mMarketPlaceId;
    private final String mPublishTimestamp;
    private final ArrayList<String> mWriters;

    /**
     * Represents the lyric data of a track.
     * @param asin ASIN of the track
     * @param copyrightNotices copyright notices text
     * @param expirationTimestamp timestamp of when this lyrics info expires
     * @param explicitStatus indicates whether or not the lyrics is explicit or clean
     * @param externalTrackId external ID of the track
     * @param lyricLines lyric lines
     * @param lyricsResponseCode response code of the lyrics data
     * @param lyricsSource source information of the lyrics data
     * @param marketPlaceId marketplace Id
     * @param publishTimestamp the time when lyrics data is published
     * @param writers the names of the writers of the lyrics
     */
    public LyricsInfo(String asin, ArrayList<String> copyrightNotices, String expirationTimestamp,
            ExplicitStatus explicitStatus, String externalTrackId,
            ArrayList<LyricLine> lyricLines, int lyricsResponseCode,
            String lyricsSource, String marketPlaceId, String publishTimestamp,
            ArrayList<String> writers) {
        mAsin = asin;
        mCopyRightNotices = copyrightNotices;
        mExpirationTimestamp = expirationTimestamp;
        mExplicitStatus = explicitStatus;
        mExternalTrakcId = externalTrackId;
        mLyricLines = lyricLines;
        mLyricsResponseCode = lyricsResponseCode;
        mLyricsSource = lyricsSource;
        mMarketPlaceId = marketPlaceId;
        mPublishTimestamp = publishTimestamp;
        mWriters = writers;
    }

    public String getAsin() {
        return mAsin;
    }

    public ArrayList<String> getCopyRightNotices() {
        return mCopyRightNotices;
    }

    public String getExpirationTimestamp() {
        return mExpirationTimestamp;
    }

    public ExplicitStatus getExplicitStatus() {
        return mExplicitStatus;
    }

    public String getExternalTrakcId() {
        return mExternalTrakcId;
    }

    public ArrayList<LyricLine> getLyricLines() {
        return mLyricLines;
    }

    public int getLyricsResponseCode() {
        return mLyricsResponseCode;
    }

    public String getLyricsSource() {
        return mLyricsSource;
    }

    public String getMarketPlaceId() {
        return mMarketPlaceId;
    }

    public String getPublishTimestamp() {
        return mPublishTimestamp;
    }

    public ArrayList<String> getWriters() {
        return mWriters;
    }

    /**
     * @param object the JSON equivalent of this object.
     * @return {@link LyricsInfo} from the JSON representation.
     */
    public static LyricsInfo fromJsonObject(final JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        String asin = JSONUtils.getString(object, ASIN);
        String expirationTimestamp = JSONUtils.getString(object, EXPIRATION_TIMESTAMP);
        String publishTimestamp = JSONUtils.getString(object, PUBLISH_TIMESTAMP);
        String lyricsSource = JSONUtils.getString(object, LYRICS_SOURCE);
        String externalTrackId = JSONUtils.getString(object, EXTERNAL_TRACK_ID);
        String marketplaceId = JSONUtils.getString(object, MARKETPLACE_ID);
        int lyricsResponseCode = JSONUtils.getInt(object, LYRICS_RESPONSE_CODE, DEFAULT_LYRICS_RESPONSE_CODE);
        String explitLyricStatusStr = JSONUtils.getString(object, EXPLICIT_LYRICS_STATUS);
        // The status string goes to ExplicitStatus.fromString with no emptiness check, so that
        // method decides how a missing or unknown value is mapped.
        ExplicitStatus explicitLyricsStatus = ExplicitStatus.fromString(explitLyricStatusStr);

        JSONArray copyrightNoticesArray = JSONUtils.getJSONArray(object, COPY_RIGHT_NOTICES);
        // Each of the three arrays is read the same way. A missing array becomes an empty
        // JSONArray, so the list comes out empty, not null, and the loop runs zero times. For
        // example, a payload with no writers key yields an empty writers list.
        copyrightNoticesArray = (copyrightNoticesArray!=null)? copyrightNoticesArray: new JSONArray();
        ArrayList<String> copyrightNotices = new ArrayList<String>(copyrightNoticesArray.length());
        for (int i = 0; i < copyrightNoticesArray.length(); i++) {
            // Entries are copied in JSON order, and any JSONException that getString throws
            // propagates out of this method.
            String copyrightNotice = copyrightNoticesArray.getString(i);
            copyrightNotices.add(copyrightNotice);
        }

        JSONArray writerArray = JSONUtils.getJSONArray(object, WRITERS);
        writerArray = (writerArray != null) ? writerArray : new JSONArray();
        ArrayList<String> writers = new ArrayList<String>(writerArray.length());
        for (int i = 0; i < writerArray.length(); i++) {
            String writer = writerArray.getString(i);
            writers.add(writer);
        }

        JSONArray lineArray = JSONUtils.getJSONArray(object, LINES);
        lineArray = (lineArray != null) ? lineArray : new JSONArray();
        ArrayList<LyricLine> lines = new ArrayList<LyricLine>(lineArray.length());
        for (int i = 0; i < lineArray.length(); i++) {
            // getJSONObject throws JSONException when an element is not an object, which aborts
            // the whole parse rather than skipping that line.
            JSONObject lineObj = lineArray.getJSONObject(i);
            LyricLine line = LyricLine.fromJsonObject(lineObj);
            lines.add(line);
        }
        return new LyricsInfo(asin, copyrightNotices, expirationTimestamp, explicitLyricsStatus,
                externalTrackId, lines, lyricsResponseCode, lyricsSource, marketplaceId,
                publishTimestamp, writers);
    }

    @Override
    public int hashCode() {
        // Seeds with 5 and folds each field in declaration order with multiplier 31; null
        // references add 0 and the response code is added as is. For example, an asin hash h first
        // gives 31 * 5 + h = 155 + h.
        int result = 5;
        result = 31 * result + (mAsin != null ? mAsin.hashCode() : 0);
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
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a
        // LyricsInfo.
        if (o == null || getClass() != o.getClass()) return false;

        LyricsInfo info = (LyricsInfo) o;
        // The int check runs first. Each remaining field must then be null on both sides or equal
        // by value, except the status, which is compared by reference.
        if (mLyricsResponseCode != info.mLyricsResponseCode) {
            return false;
        }
        if (mAsin!= null? !mAsin.equals(info.mAsin):info.mAsin!=null) {
            return false;
        } else if (mCopyRightNotices!= null? !mCopyRightNotices.equals(info.mCopyRightNotices):info.mCopyRightNotices!=null) {
            return false;
        } else if (mExpirationTimestamp!= null? !mExpirationTimestamp.equals(info.mExpirationTimestamp):info.mExpirationTimestamp!=null) {
            return false;
        } else if (mExplicitStatus != info.mExplicitStatus) {
            return false;
        } else if (mExternalTrakcId!= null? !mExternalTrakcId.equals(info.mExternalTrakcId):info.mExternalTrakcId!=null) {
            return false;
        } else if (mLyricLines!= null? !mLyricLines.equals(info.mLyricLines):info.mLyricLines!=null) {
            return false;
        } else if (mLyricsSource!= null? !mLyricsSource.equals(info.mLyricsSource):info.mLyricsSource!=null) {
            return false;
        } else if (mMarketPlaceId!= null? !mMarketPlaceId.equals(info.mMarketPlaceId):info.mMarketPlaceId!=null) {
            return false;
        } else if (mPublishTimestamp!= null? !mPublishTimestamp.equals(info.mPublishTimestamp):info.mPublishTimestamp!=null) {
            return false;
        } else if (mWriters!= null? !mWriters.equals(info.mWriters):info.mWriters!=null) {
            return false;
        }
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the parcel layout, and the Parcel constructor must read in
        // exactly this order.
        dest.writeString(mAsin);
        dest.writeStringList(mCopyRightNotices);
        dest.writeString(mExpirationTimestamp);
        // The enum is stored as its ordinal, with -1 standing for null. For example, a status at
        // ordinal 1 is written as 1 and rebuilt as values()[1], so both sides rely on the same
        // constant order.
        dest.writeInt(mExplicitStatus== null?-1:mExplicitStatus.ordinal());
        dest.writeString(mExternalTrakcId);
        // writeTypedList calls each LyricLine's writeToParcel, so LyricLine's own field order is
        // part of this layout too.
        dest.writeTypedList(mLyricLines);
        dest.writeInt(mLyricsResponseCode);
        dest.writeString(mLyricsSource);
        dest.writeString(mMarketPlaceId);
        dest.writeString(mPublishTimestamp);
        dest.writeStringList(mWriters);
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order; a single mismatch would
     * shift every field after it.
     */
    private LyricsInfo(Parcel in) {
        mAsin = in.readString();
        mCopyRightNotices = in.createStringArrayList();
        mExpirationTimestamp = in.readString();
        int i = in.readInt();
        // A value of -1 restores null; any other value indexes the enum constants by ordinal.
        mExplicitStatus = i==-1?null:ExplicitStatus.values()[i];
        mExternalTrakcId = in.readString();
        // LyricLine.CREATOR rebuilds each line through LyricLine's private Parcel constructor.
        mLyricLines = in.createTypedArrayList(LyricLine.CREATOR);
        mLyricsResponseCode = in.readInt();
        mLyricsSource = in.readString();
        mMarketPlaceId = in.readString();
        mPublishTimestamp = in.readString();
        mWriters = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Needed by the Parcelable contract so Android can rebuild LyricsInfo instances and arrays of
     * them from a Parcel.
     */
    public static final Creator<LyricsInfo> CREATOR = new Creator<LyricsInfo>() {
        @Override
        public LyricsInfo createFromParcel(Parcel in) {
            return new LyricsInfo(in);
        }

        @Override
        public LyricsInfo[] newArray(int size) {
            return new LyricsInfo[size];
        }
    };
}
