/*
 * Wraps an IAudioStream so it can cross a Parcel. writeToParcel writes the stream as a nested
 * parcelable. The Parcel constructor first tries to read it back the same way. If that read
 * throws, the constructor rewinds and parses the stream with AudioStream.CREATOR instead.
 */
package com.amazon.whad.api;

import amazon.speech.audio.AudioStream;
import amazon.speech.audio.IAudioStream;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableIAudioStream implements Parcelable {

    private final IAudioStream mAudioStream;

    public static final Creator<ParcelableIAudioStream> CREATOR = new Creator<ParcelableIAudioStream>() {
        @Override
        public ParcelableIAudioStream createFromParcel(Parcel in) {
            return new ParcelableIAudioStream(in);
        }

        @Override
        public ParcelableIAudioStream[] newArray(int size) {
            return new ParcelableIAudioStream[size];
        }
    };

    public ParcelableIAudioStream(final IAudioStream audioStream) {
        mAudioStream = audioStream;
    }

    protected ParcelableIAudioStream(final Parcel in) {
        // Saved before the first attempt so the fallback can restart from the same byte position;
        // a failed readParcelable may already have advanced the cursor.
        final int position = in.dataPosition();

        // If the stream cannot be read as a parcelable, rewind and read it
        // directly as an AudioStream.
        IAudioStream audioStream;
        try {
            audioStream = (IAudioStream) in.readParcelable(IAudioStream.class.getClassLoader());
        } catch (final Exception e) {
            in.setDataPosition(position);
            // This path parses the stream fields directly with AudioStream's creator, so it
            // expects data without the class-name prefix that readParcelable consumes.
            audioStream = AudioStream.CREATOR.createFromParcel(in);
        }
        mAudioStream = audioStream;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mAudioStream, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
