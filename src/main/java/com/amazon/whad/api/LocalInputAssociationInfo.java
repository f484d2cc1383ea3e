/*
 * Carries three string fields across a Parcel for IPC. writeToParcel writes associationId,
 * clusterId and sourceComponent in that order. CREATOR rebuilds an instance through the private
 * Parcel constructor, which reads them back in the same order. toString formats all three for
 * logging.
 */
package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalInputAssociationInfo implements Parcelable {

    public String associationId;
    public String clusterId;
    public String sourceComponent;

    public static final Parcelable.Creator<LocalInputAssociationInfo> CREATOR = new Parcelable.Creator<LocalInputAssociationInfo>() {
        @Override
        public LocalInputAssociationInfo createFromParcel(Parcel source) {
            return new LocalInputAssociationInfo(source);
        }

        @Override
        public LocalInputAssociationInfo[] newArray(int size) {
            return new LocalInputAssociationInfo[size];
        }
    };


    /**
     * The read order must match writeToParcel exactly, because Parcel strings carry no field
     * names; swapping two reads would silently put clusterId into associationId.
     */
    private LocalInputAssociationInfo(Parcel source) {

        this.associationId = source.readString();
        this.clusterId = source.readString();
        this.sourceComponent = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(associationId);
        dest.writeString(clusterId);
        dest.writeString(sourceComponent);
    }

    @Override
    public String toString() {
        return String.format("AssociationId: [%s]; ClusterId: [%s]; SourceComponent: [%s];", associationId, clusterId, sourceComponent);
    }
}
