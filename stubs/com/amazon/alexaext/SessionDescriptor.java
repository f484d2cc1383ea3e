// Stand-in for the extension library's session descriptor: names the runtime session that
// extension messages belong to, and crosses binder calls as a parcel.
package com.amazon.alexaext;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionDescriptor implements Parcelable {
    private final String mSessionId;

    public SessionDescriptor(String sessionId) {
        mSessionId = sessionId;
    }

    public String getId() {
        return mSessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSessionId);
    }

    public static final Creator<SessionDescriptor> CREATOR = new Creator<SessionDescriptor>() {
        @Override
        public SessionDescriptor createFromParcel(Parcel in) {
            return new SessionDescriptor(in.readString());
        }

        @Override
        public SessionDescriptor[] newArray(int size) {
            return new SessionDescriptor[size];
        }
    };
}
