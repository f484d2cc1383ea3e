package com.amazon.knight.ecs.cv;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One detected person within a CVEvent; parceled field by field in a fixed order.
 */
public class Person implements Parcelable {

    private final Rect mHumanBoundingBox;

    // Represents the rectangle around the face.
    private final Rect mFaceBoundingBox;

    // Represents user's unique identifier.
    private final String mUUID;

    // Represents user currently being tracked by camera.
    private final boolean mIsTarget;
    // Represents the computer vision algorithms inferred confidence score.
    private final float mConfidence;

    // Represents user's unique identifier.
    private final String mPersonID;

    // Represents the face feature points.
    private List<PointF> mFaceLandmarks;

    // Represents the distance from device to face position.
    private float mFaceDistance;

    // Represents the angle in degrees, where 0 degrees means the face is upright in the camera
    // frame of reference, rotating along the axis going out of the camera.
    private float mFaceAngleRoll;

    // Represents the angle in degrees, where 0 degrees means the face is upright in the camera
    // frame of reference, rotating along the axis perpendicular to the camera.
    private float mFaceAnglePitch;

    // Represents the angle in degrees, where 0 degrees means the face is upright in the camera
    // frame of reference, rotating along the vertical camera axis.
    private float mFaceAngleYaw;

    // Represents if face recognition was processed on the face.
    private boolean mFRProcessed;

    // Represents the face recognition engine's inferred confidence score.
    private float mFRConfidence;

    // Represents the field associated with FRProcessed.
    private String mFRStatus;

    // Represents attention information for the person.
    private boolean mFaceEngaged;
    /**
     * Engagement score paired with mFaceEngaged; the flag and score are parceled next to each
     * other.
     */
    private float mFaceEngagementScore;
    private boolean mIsFacePredicted;

    public static final Parcelable.Creator<Person> CREATOR =
            new Parcelable.Creator<Person>() {

                @Override
                public Person createFromParcel(Parcel source) {
                    // Each bounding box may be null, since readParcelable mirrors a null written
                    // by writeParcelable.
                    Rect humanBoundingBox = source.readParcelable(Rect.class.getClassLoader());
                    Rect faceBoundingBox = source.readParcelable(Rect.class.getClassLoader());
                    String uuid = source.readString();
                    // Low bit only, matching the 1 or 0 byte written for mIsTarget.
                    boolean isTarget = (source.readByte() & 1) != 0? true : false;
                    float confidence = source.readFloat();
                    String personID = source.readString();
                    // Landmarks are read into a fresh list; a null written list comes back empty.
                    List<PointF> faceLandmarks = new ArrayList<PointF>();
                    source.readList(faceLandmarks, PointF.class.getClassLoader());
                    float faceDistance = source.readFloat();
                    float faceAngleRoll = source.readFloat();
                    float faceAnglePitch = source.readFloat();
                    float faceAngleYaw = source.readFloat();
                    boolean frProcessed = (source.readByte() & 1) != 0? true : false;
                    float frConfidence = source.readFloat();
                    String frStatus = source.readString();
                    boolean faceEngaged = (source.readByte() & 1) != 0? true : false;
                    float faceEngagementScore = source.readFloat();
                    boolean isFacePredicted = (source.readByte() & 1) != 0? true : false;

                    // Argument order must match the constructor, not just the read order; both
                    // agree here.
                    return new Person(humanBoundingBox, faceBoundingBox, uuid, isTarget,
                            confidence, personID, faceLandmarks, faceDistance, faceAngleRoll,
                            faceAnglePitch, faceAngleYaw, frProcessed, frConfidence, frStatus,
                            faceEngaged, faceEngagementScore, isFacePredicted);
                }

                @Override
                public Person[] newArray(int size) {
                    return new Person[size];
                }
            };

    public Person(final Rect humanBoundingBox, final Rect faceBoundingBox, final String uuid, final boolean isTarget, final float confidence,
                  final String personID, final List<PointF> faceLandmarks,
                  final float faceDistance, final float faceAngleRoll, final float faceAnglePitch, final float faceAngleYaw,
                  final boolean frProcessed, final float frConfidence, final String frStatus,
                  final boolean isFaceEngaged, final float faceEngagementScore, final boolean isFacePredicted) {
        this.mHumanBoundingBox = humanBoundingBox;
        this.mFaceBoundingBox = faceBoundingBox;
        this.mUUID = uuid;
        this.mIsTarget = isTarget;
        this.mConfidence = confidence;
        this.mPersonID = personID;
        this.mFaceLandmarks = faceLandmarks;
        this.mFaceDistance = faceDistance;
        this.mFaceAngleRoll = faceAngleRoll;
        this.mFaceAnglePitch = faceAnglePitch;
        this.mFaceAngleYaw = faceAngleYaw;
        this.mFRProcessed = frProcessed;
        this.mFRConfidence = frConfidence;
        this.mFRStatus = frStatus;
        this.mFaceEngaged = isFaceEngaged;
        this.mFaceEngagementScore = faceEngagementScore;
        this.mIsFacePredicted = isFacePredicted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here defines the layout createFromParcel reads; change both together.
        dest.writeParcelable(mHumanBoundingBox, flags);
        dest.writeParcelable(mFaceBoundingBox, flags);
        dest.writeString(mUUID);
        dest.writeByte((byte) (mIsTarget? 1: 0));
        dest.writeFloat(mConfidence);
        dest.writeString(mPersonID);
        dest.writeList(mFaceLandmarks);
        dest.writeFloat(mFaceDistance);
        dest.writeFloat(mFaceAngleRoll);
        dest.writeFloat(mFaceAnglePitch);
        dest.writeFloat(mFaceAngleYaw);
        dest.writeByte((byte) (mFRProcessed? 1: 0));
        dest.writeFloat(mFRConfidence);
        dest.writeString(mFRStatus);
        dest.writeByte((byte) (mFaceEngaged? 1: 0));
        dest.writeFloat(mFaceEngagementScore);
        dest.writeByte((byte) (mIsFacePredicted? 1: 0));
    }
}
