/*
 * Carries one computer-vision result across a Parcel: a status and mode string, four long
 * timestamps, a list of Person detections and three flags. The only way to get an instance is
 * CREATOR.createFromParcel, which reads the fields in exactly the order writeToParcel writes them
 * and hands them to the private constructor. Because Parcel reads are positional, both methods
 * must change together. A field added to one side but not the other shifts every later read.
 */
package com.amazon.knight.ecs.cv;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CVEvent implements Parcelable {
    private final String mStatus;
    private final String mMode;
    private final long mImgTimestamp;
    private final long mImgSysTimestamp;
    private final long mOutputTimestamp;
    private final long mOutputSysTimestamp;
    private boolean mIsLowLight;
    private boolean mIsPredictedOutput;
    private boolean mIsGuardOutput;
    /**
     * Holds the list passed to the constructor as the same reference. In the shown code that list
     * is always the one freshly filled in createFromParcel.
     */
    private final List<Person> mPeopleDetectedList;

    public static final Parcelable.Creator<CVEvent> CREATOR =
            new Parcelable.Creator<CVEvent>() {

                @Override
                public CVEvent createFromParcel(Parcel source) {
                    // The read order must mirror writeToParcel step for step: two strings, four
                    // longs, the Person list, then three flag bytes. Swapping any two reads
                    // misaligns everything after them.
                    String status = source.readString();
                    String mode = source.readString();
                    long imgTimestamp = source.readLong();
                    long imgSysTimestamp = source.readLong();
                    long outputTimestamp = source.readLong();
                    long outputSysTimestamp = source.readLong();

                    List<Person> peopleDetectedList = new ArrayList<Person>();
                    // Passing Person's class loader lets readList rebuild the Person parcelables
                    // that writeList wrote, each carrying its own Rect boxes.
                    source.readList(peopleDetectedList, Person.class.getClassLoader());

                    // Each flag takes one byte and only its low bit is tested. A written 1 becomes
                    // true and a written 0 becomes false.
                    boolean isLowLight      = (source.readByte() & 1) != 0? true : false;
                    boolean isPredictedOutput  = (source.readByte() & 1) != 0? true : false;
                    boolean isGuardOutput = (source.readByte() & 1) != 0? true : false;

                    return new CVEvent(status, mode, imgTimestamp, imgSysTimestamp, outputTimestamp, outputSysTimestamp, peopleDetectedList, isLowLight, isPredictedOutput, isGuardOutput);
                }

                @Override
                public CVEvent[] newArray(int size) {
                    return new CVEvent[size];
                }
            };

    /**
     * Private, so instances come only from unmarshalling a parcel.
     */
    private CVEvent(final String status, final String mode,
                    final long imgTimestamp, final long imgSysTimestamp,
                    final long outputTimestamp, final long outputSysTimestamp,
                    final List<Person> peopleDetectedList,
                    boolean isLowLight, boolean isPredictedOutput, boolean isGuardOutput) {
        this.mStatus = status;
        this.mMode = mode;
        this.mImgTimestamp = imgTimestamp;
        this.mImgSysTimestamp = imgSysTimestamp;
        this.mOutputTimestamp = outputTimestamp;
        this.mOutputSysTimestamp = outputSysTimestamp;
        this.mPeopleDetectedList = peopleDetectedList;
        this.mIsLowLight = isLowLight;
        this.mIsPredictedOutput = isPredictedOutput;
        this.mIsGuardOutput = isGuardOutput;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStatus);
        dest.writeString(mMode);
        dest.writeLong(mImgTimestamp);
        dest.writeLong(mImgSysTimestamp);
        dest.writeLong(mOutputTimestamp);
        dest.writeLong(mOutputSysTimestamp);
        // The list goes after the timestamps and before the flags, matching where createFromParcel
        // reads it.
        dest.writeList(mPeopleDetectedList);

        // Booleans are written as byte 1 or 0 so that the low-bit test in createFromParcel
        // recovers them.
        dest.writeByte((byte) (mIsLowLight ? 1 : 0));
        dest.writeByte((byte) (mIsPredictedOutput ? 1 : 0));
        dest.writeByte((byte) (mIsGuardOutput ? 1 : 0));
    }

}
