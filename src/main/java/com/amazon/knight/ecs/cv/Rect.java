/*
 * Parcelable integer rectangle given by its top, left, bottom and right edges; Person carries two
 * of these as bounding boxes. The constructor, writeToParcel and createFromParcel all use that
 * same edge order.
 */
package com.amazon.knight.ecs.cv;

import android.os.Parcel;
import android.os.Parcelable;

public class Rect implements Parcelable {
    private final int mRectTop;
    private final int mRectLeft;
    private final int mRectBottom;
    private final int mRectRight;

    public static final Parcelable.Creator<Rect> CREATOR =
            new Parcelable.Creator<Rect>() {

                @Override
                public Rect createFromParcel(Parcel source) {
                    // Java evaluates the four arguments left to right, so the readInt calls fill
                    // top, left, bottom and right in the order writeToParcel wrote them.
                    return new Rect(source.readInt(), source.readInt(), source.readInt(), source.readInt());
                }

                @Override
                public Rect[] newArray(int size) {
                    return new Rect[size];
                }
            };

    public Rect(final int top, final int left,
                final int bottom, final int right) {
        this.mRectTop = top;
        this.mRectLeft = left;
        this.mRectBottom = bottom;
        this.mRectRight = right;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRectTop);
        dest.writeInt(mRectLeft);
        dest.writeInt(mRectBottom);
        dest.writeInt(mRectRight);
    }
}
