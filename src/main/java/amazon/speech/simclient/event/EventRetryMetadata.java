package amazon.speech.simclient.event;

import amazon.speech.simclient.common.queue.delay.Delay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The metadata for retry.
 */
public class EventRetryMetadata implements Parcelable {
    /**
     * The maximum number of retries.
     */
    private int mMaxRetryCount;
    /**
     * If true, the server-process-time shall be used for client-side retry
     * delay. If false, the client will use the client-supplied Delay
     */
    private boolean mUseServerProcessForRetry;
    /**
     * The Delay to use for the retry interval.
     */
    private Delay mRetryDelay;

    /**
     * Generate the event's metadata required for a retry request.
     *
     * @param maxRetryCount the maximum number of retries to make.
     * @param useServerProcessForRetry set to true if the server-returned
     *            timing should be used to schedule the retry.
     * @param retryDelay the delay to use for scheduling the retries.
     */
    public EventRetryMetadata(final Delay retryDelay, final int maxRetryCount, final boolean useServerProcessForRetry) {
        mRetryDelay = retryDelay;
        mMaxRetryCount = maxRetryCount;
        mUseServerProcessForRetry = useServerProcessForRetry;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The version string is written first, and createFromParcel reads and ignores it, so both
        // sides must keep this field order.
        parcel.writeString("1.0");  // parcel format version
        
        parcel.writeInt(mMaxRetryCount);
        // The same delay array is written twice; the reader discards the first copy and uses the
        // second, so both writes must stay.
        parcel.writeLongArray(EventRetryMetadata.delayToArray(mRetryDelay, mMaxRetryCount));
        
        parcel.writeLongArray(EventRetryMetadata.delayToArray(mRetryDelay, mMaxRetryCount));
        
        // A boolean is written as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        parcel.writeByte((byte) (mUseServerProcessForRetry ? 1 : 0));
    }

    public static final Parcelable.Creator<EventRetryMetadata> CREATOR = new Parcelable.Creator<EventRetryMetadata>() {
		
		@Override
		public EventRetryMetadata createFromParcel(Parcel parcel) {
            // Skips the format version string; its value is not checked.
            parcel.readString();

            // With maxRetryCount 3 the parcel then holds two arrays of three longs each, plus one
            // byte.
            final int maxRetryCount = parcel.readInt();
            // Each retry contributes one long to the parcel, so the count cannot exceed the remaining data.
            if (maxRetryCount < 0 || maxRetryCount > parcel.dataAvail() / 8) {
                throw new IllegalArgumentException("Invalid retry count: " + maxRetryCount);
            }
            // The first delay array is read and discarded; the second one is used.
            long[] placeholderLongForMaxRetryCount = new long[maxRetryCount];
            // readLongArray requires the array length to match the written length, which is why
            // the array is sized from the count.
            parcel.readLongArray(placeholderLongForMaxRetryCount);

            long[] array = new long[maxRetryCount];
            parcel.readLongArray(array);
            // Only the sampled delays survive the parcel; a retry number at or past the count gets
            // the last sampled value.
            Delay retryDelay = EventRetryMetadata.arrayToDelay(array);

            boolean useServerProcessForRetry = (parcel.readByte() != 0);
            
            EventRetryMetadata eventRetryMetadata = new EventRetryMetadata(retryDelay, maxRetryCount, useServerProcessForRetry);
			return eventRetryMetadata;
		}

		@Override
		public EventRetryMetadata[] newArray(int size) {
			// A negative size becomes an empty array instead of throwing.
			return new EventRetryMetadata[Math.max(size, 0)];
		}
    };
    
    
    /**
     * Samples the delay once per retry number from 0 to maxRetryCount - 1; a count of 0 gives an
     * empty array and never calls delay.
     */
    private static long[] delayToArray(final Delay delay, final int maxRetryCount) {
        if (maxRetryCount < 0) {
            throw new IllegalArgumentException();
        }
        long[] array = new long[maxRetryCount];
        for (int retryNumber = 0; retryNumber < maxRetryCount; retryNumber++) {
            array[retryNumber] = delay.delay(retryNumber);
        }
        return array;
    }
    
    /**
     * Builds a Delay from the given values; retries past the end reuse the last value.
     */
    private static Delay arrayToDelay(long[] a) {
        // Delays for retry numbers 0, 1 and 2 from {100, 200, 400} are 100, 200 and 400, and any
        // later retry gets 400; an empty array always gives 0.
        final long[] delays = a;
        return new Delay() {
            @Override
            public long delay(final int retryNumber) {
                if (delays.length == 0) {
                    return 0;
                }
                if (retryNumber < delays.length) {
                    return delays[retryNumber];
                } else {
                    return delays[delays.length - 1];
                }
            }
        };
    }
}
