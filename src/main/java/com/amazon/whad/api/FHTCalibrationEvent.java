/*
 * Calibration progress and result events that cross a Parcel as their explicit code rather than
 * their ordinal. Progress steps and successes use positive codes and errors use negative ones.
 * Every code is distinct, so the lookup in CREATOR finds at most one match.
 */
package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

public enum FHTCalibrationEvent implements Parcelable {
    DEVICE_START(1),
    FIRETV_START(2),
    USER_START(3),
    GENERATING_COEFFICIENTS(4),
    CALIBRATION_SUCCESS(5),
    /**
     * Declaration order differs from code order: this constant has ordinal 5 but code -1, so
     * ordinal() cannot stand in for the wire value.
     */
    CALIBRATION_ERROR_OTHER(-1),
    CALIBRATION_SUCCESS_LOW(6),
    CALIBRATION_ERROR_MIC_MUTED(-2),
    CALIBRATION_ERROR_EFD_PLAYBACK(-3),
    CALIBRATION_ERROR_EFD_OTHER(-4),
    CALIBRATION_ERROR_TV_PLAYBACK(-5),
    CALIBRATION_ERROR_TV_OTHER(-6),
    CALIBRATION_ERROR_WAKEWORD(-7);

    private final int code;

    FHTCalibrationEvent(int code) {
        this.code = code;
    }

    public static final Creator<FHTCalibrationEvent> CREATOR =
            new Creator<FHTCalibrationEvent>() {
                @Override
                public FHTCalibrationEvent createFromParcel(Parcel in) {
                    // This holds the code written by writeToParcel; values() is scanned linearly,
                    // so -2 returns CALIBRATION_ERROR_MIC_MUTED and an unknown value such as 0
                    // throws IllegalArgumentException.
                    int ordinal = in.readInt();
                    for (FHTCalibrationEvent event : FHTCalibrationEvent.values()) {
                        if (event.code == ordinal) {
                            return event;
                        }
                    }
                    throw new IllegalArgumentException("Unrecognized code " + ordinal);
                }

                @Override
                public FHTCalibrationEvent[] newArray(int size) {
                    return new FHTCalibrationEvent[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
