/*
 * Parcels an IAudioStream together with an optional map from header names to lists of values. The
 * wire layout is a version int, the stream, a header count, then each header's name followed by
 * its value list; writeToParcel and the Parcel constructor must agree on this order. Instances
 * come only from CREATOR, and getHeaders returns null when no headers were sent.
 */
package com.amazon.whad.api;

import amazon.speech.audio.IAudioStream;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds an audio stream together with its optional headers.
 */

public class AudioStreamHolder implements Parcelable {
    private final IAudioStream mAudioStream;
    private Map<String, List<String>> mHeaders;

    // Only if there are headers will we not be null
    protected AudioStreamHolder(Parcel in) {
        // version, not used
        in.readInt();
        // The stream is read with IAudioStream's class loader so that its concrete Parcelable
        // class can be found.
        mAudioStream = in.readParcelable(IAudioStream.class.getClassLoader());
        int size = in.readInt();
        // A count of 0 or below leaves mHeaders null rather than empty; e.g. a writer with an
        // empty map sends 0 and the reader sees null.
        if (size > 0) {
            mHeaders = new HashMap<>();
            for (int i = 0; i < size; i += 1) {
                List<String> values = new ArrayList<>();
                // The empty list is stored before it is filled; readStringList fills that same
                // list in place, so the map entry ends up holding the values.
                mHeaders.put(in.readString(), values);
                in.readStringList(values);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Version slot written as 0; the reader discards it.
        out.writeInt(0);
        out.writeParcelable(mAudioStream, flags);
        // A null map is sent as count 0, which the reader turns back into null.
        int size = mHeaders == null ? 0 : mHeaders.size();
        out.writeInt(size);
        if (size > 0) {
            for (Map.Entry<String, List<String>> e : mHeaders.entrySet()) {
                out.writeString(e.getKey());
                out.writeStringList(e.getValue());
            }
        }
    }

    public static final Creator<AudioStreamHolder> CREATOR = new Creator<AudioStreamHolder>() {
        @Override
        public AudioStreamHolder createFromParcel(Parcel in) {
            return new AudioStreamHolder(in);
        }

        @Override
        public AudioStreamHolder[] newArray(int size) {
            return new AudioStreamHolder[size];
        }
    };

    public IAudioStream getAudioStream() {
        return mAudioStream;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }
}
