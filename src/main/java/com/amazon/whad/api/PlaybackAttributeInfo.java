/*
 * Carries playback attributes of one audio stream across a Parcel. The fields are content and
 * request identifiers, a stream name, a codec, a sampling rate, a bitrate and a start offset.
 * writeToParcel and the private Parcel constructor, reached through CREATOR, must use one shared
 * field order. toString renders every field for logging.
 */
package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaybackAttributeInfo implements Parcelable {

    public String contentId;
    public String name;
    public String codec;
    public long samplingRateHz;
    public long bitrateBps;
    public long startOffsetMs;
    public String requestId;

    public static final Parcelable.Creator<PlaybackAttributeInfo> CREATOR = new Parcelable.Creator<PlaybackAttributeInfo>() {
        @Override
        public PlaybackAttributeInfo createFromParcel(Parcel source) {
            return new PlaybackAttributeInfo(source);
        }

        @Override
        public PlaybackAttributeInfo[] newArray(int size) {
            return new PlaybackAttributeInfo[size];
        }
    };


    /**
     * The wire order is contentId, name and codec, then the three longs, then requestId last; this
     * must mirror writeToParcel, since adding or moving a field on only one side shifts every
     * later read.
     */
    private PlaybackAttributeInfo(Parcel source) {

        this.contentId = source.readString();
        this.name = source.readString();
        this.codec = source.readString();
        this.samplingRateHz = source.readLong();
        this.bitrateBps = source.readLong();
        this.startOffsetMs = source.readLong();
        this.requestId = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.contentId);
        dest.writeString(this.name);
        dest.writeString(this.codec);
        dest.writeLong(this.samplingRateHz);
        dest.writeLong(this.bitrateBps);
        dest.writeLong(this.startOffsetMs);
        dest.writeString(this.requestId);
    }

    @Override
    public String toString() {
        // The log string lists requestId first even though it is serialized last; the formatting
        // order has no effect on the parcel layout.
        return String.format("RequestId: [%s], ContentId: [%s], streamName: [%s], codec: [%s], samplingRateHz: [%d], bitrateBps: [%d], startOffsetMs: [%d]", requestId, contentId, name, codec, samplingRateHz, bitrateBps, startOffsetMs);
    }
}
