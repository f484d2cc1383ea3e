// Stand-in for the extension library's activity descriptor: names one extension activity (its
// URI and id within a session), and crosses binder calls as a parcel.
package com.amazon.alexaext;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityDescriptor implements Parcelable {
    private final String mUri;
    private final SessionDescriptor mSession;
    private final String mActivityId;

    public ActivityDescriptor(String uri, SessionDescriptor session, String activityId) {
        mUri = uri;
        mSession = session;
        mActivityId = activityId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUri);
        dest.writeString(mSession == null ? null : mSession.getId());
        dest.writeString(mActivityId);
    }

    public static final Creator<ActivityDescriptor> CREATOR = new Creator<ActivityDescriptor>() {
        @Override
        public ActivityDescriptor createFromParcel(Parcel in) {
            String uri = in.readString();
            String sessionId = in.readString();
            return new ActivityDescriptor(uri, sessionId == null ? null : new SessionDescriptor(sessionId),
                    in.readString());
        }

        @Override
        public ActivityDescriptor[] newArray(int size) {
            return new ActivityDescriptor[size];
        }
    };
}
