package amazon.speech.audio;

import android.media.AudioFormat;
import android.os.Parcelable;

/**
 * An audio stream that one side writes and another reads, handed between components as a
 * Parcelable.
 */
public abstract class IAudioStream implements Parcelable {
    /**
     * Opens a reader at the start of the data not yet read.
     *
     * @throws IllegalStateException when the stream has been recycled
     */
    public abstract AudioStreamReader openReader();

    /** Releases the stream; its readers and writer see it closed. */
    public abstract void recycle();

    /**
     * The encoding, sample rate and channels of the stream's audio.
     */
    public static final class Format {
        private final AudioFormat mAudioFormat;

        /**
         * AudioStream passes the format its constructor has already checked as non-null; toString
         * depends on that.
         */
        public Format(AudioFormat audioFormat) {
            mAudioFormat = audioFormat;
        }

        @Override
        public String toString() {
            // The encoding and the channel mask are printed as their raw int constants.
            return "Format{encoding=" + mAudioFormat.getEncoding() + ", sampleRate=" + mAudioFormat.getSampleRate()
                    + ", channelMask=" + mAudioFormat.getChannelMask() + "}";
        }
    }
}
