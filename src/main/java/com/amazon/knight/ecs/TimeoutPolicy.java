package com.amazon.knight.ecs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How long the screen may stay on without input before the timeout service times it out, with
 * flags (bit values) qualifying the policy. It travels to the service in a parcel.
 */
public class TimeoutPolicy implements Parcelable {
    /** The timeout service's own default timeout. */
    public static final TimeoutPolicy DEFAULT = new TimeoutPolicy(-1, 0);
    /** The longest timeout: in effect, the screen does not time out. */
    public static final TimeoutPolicy LONG = new TimeoutPolicy(Integer.MAX_VALUE, 0);

    private final int mTimeoutSeconds;
    private final int mFlags;

    public TimeoutPolicy(int timeoutSeconds, int flags) {
        mTimeoutSeconds = timeoutSeconds;
        mFlags = flags;
    }

    public boolean isFlag(int flag) {
        return (mFlags & flag) == flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match createFromParcel: timeout first, then flags.
        dest.writeInt(mTimeoutSeconds);
        dest.writeInt(mFlags);
    }

    public static final Creator<TimeoutPolicy> CREATOR = new Creator<TimeoutPolicy>() {
        @Override
        public TimeoutPolicy createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readInt gives the timeout and
            // the second the flags.
            return new TimeoutPolicy(source.readInt(), source.readInt());
        }

        @Override
        public TimeoutPolicy[] newArray(int size) {
            return new TimeoutPolicy[size];
        }
    };

    @Override
    public String toString() {
        return "TimeoutPolicy{timeoutSeconds=" + mTimeoutSeconds + ", flags=" + mFlags + "}";
    }
}
