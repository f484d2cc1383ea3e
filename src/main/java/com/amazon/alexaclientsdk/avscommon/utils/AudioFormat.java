/*
 * Wraps a native audio format record and exposes its encoding, endianness, sample rate, sample
 * size, channel count, signedness and layout as getter and setter pairs. Each accessor passes the
 * current native address to a JNI call. Three nested classes map the enumerated fields to integer
 * codes and back. The public constructor allocates a record that this wrapper owns. delete()
 * releases it at most once, and destroyNativeObject sends this wrapper's own address through
 * delete() so the ownership flag decides whether anything is freed.
 */
package com.amazon.alexaclientsdk.avscommon.utils;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * A class to describe an audio format.
 */
public class AudioFormat extends PlatformInterface {
	
    /**
     * Encoding Types supported 
     * 
     */
    public static final class Encoding {
        /**
         * Constants get codes in declaration order from the one-argument constructor, so LPCM is 0
         * and OPUS is 1; these are the codes setEncoding sends and getEncoding decodes.
         */
        public final static Encoding LPCM = new Encoding("LPCM");
        public final static Encoding OPUS = new Encoding("OPUS");

        public final int swigValue() {
            return swigValue;
        }

        public String toString() {
            return swigName;
        }

        /**
         * A code equal to its position in swigValues is found by direct index, so 1 returns OPUS.
         * Any other code falls back to a linear scan, and a code that matches no constant, such as
         * 5, throws IllegalArgumentException.
         */
        public static Encoding swigToEnum(int swigValue) {
            if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
                return swigValues[swigValue];
            for (int i = 0; i < swigValues.length; i++)
                if (swigValues[i].swigValue == swigValue)
                    return swigValues[i];
            throw new IllegalArgumentException("No enum " + Encoding.class + " with value " + swigValue);
        }

        @SuppressWarnings("unused")
		private Encoding(String swigName) {
            this.swigName = swigName;
            // The post-increment gives this constant the current counter value and leaves one more
            // for the next constant.
            this.swigValue = swigNext++;
        }

        @SuppressWarnings("unused")
		private Encoding(String swigName, int swigValue) {
            this.swigName = swigName;
            this.swigValue = swigValue;
            // An explicit code restarts the numbering, so a later one-argument constant would get
            // value+1.
            swigNext = swigValue+1;
        }

        @SuppressWarnings("unused")
		private Encoding(String swigName, Encoding swigEnum) {
            this.swigName = swigName;
            this.swigValue = swigEnum.swigValue;
            // An alias reuses another constant's code, and numbering continues from the code after
            // it.
            swigNext = this.swigValue+1;
        }

        private final int swigValue;
        private final String swigName;
        /**
         * Static initializers run top to bottom, so this array is built after both constants
         * exist; the fast path in swigToEnum relies on each constant sitting at the index equal to
         * its code.
         */
        private static Encoding[] swigValues = { LPCM, OPUS };
        private static int swigNext = 0;
    }

    /**
     * Uses the same code scheme as Encoding: LITTLE is 0 and BIG is 1.
     */
    public static final class Endianness {
        public final static Endianness LITTLE = new Endianness("LITTLE");
        public final static Endianness BIG = new Endianness("BIG");

        public final int swigValue() {
            return swigValue;
        }

        public String toString() {
            return swigName;
        }

        public static Endianness swigToEnum(int swigValue) {
            if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
                return swigValues[swigValue];
            for (int i = 0; i < swigValues.length; i++)
                if (swigValues[i].swigValue == swigValue)
                    return swigValues[i];
            throw new IllegalArgumentException("No enum " + Endianness.class + " with value " + swigValue);
        }

        private Endianness(String swigName) {
            this.swigName = swigName;
            this.swigValue = swigNext++;
        }

        private Endianness(String swigName, int swigValue) {
            this.swigName = swigName;
            this.swigValue = swigValue;
            swigNext = swigValue+1;
        }

        private Endianness(String swigName, Endianness swigEnum) {
            this.swigName = swigName;
            this.swigValue = swigEnum.swigValue;
            swigNext = this.swigValue+1;
        }

        private final int swigValue;
        private final String swigName;
        private static Endianness[] swigValues = { LITTLE, BIG };
        private static int swigNext = 0;
    }

    /**
     * Uses the same code scheme as Encoding: NON_INTERLEAVED is 0 and INTERLEAVED is 1.
     */
    public static final class Layout {
        public final static Layout NON_INTERLEAVED = new Layout("NON_INTERLEAVED");
        public final static Layout INTERLEAVED = new Layout("INTERLEAVED");

        public final int swigValue() {
            return swigValue;
        }

        public String toString() {
            return swigName;
        }

        public static Layout swigToEnum(int swigValue) {
            if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
                return swigValues[swigValue];
            for (int i = 0; i < swigValues.length; i++)
                if (swigValues[i].swigValue == swigValue)
                    return swigValues[i];
            throw new IllegalArgumentException("No enum " + Layout.class + " with value " + swigValue);
        }

        private Layout(String swigName) {
            this.swigName = swigName;
            this.swigValue = swigNext++;
        }

        private Layout(String swigName, int swigValue) {
            this.swigName = swigName;
            this.swigValue = swigValue;
            swigNext = swigValue+1;
        }

        private Layout(String swigName, Layout swigEnum) {
            this.swigName = swigName;
            this.swigValue = swigEnum.swigValue;
            swigNext = this.swigValue+1;
        }

        private final int swigValue;
        private final String swigName;
        private static Layout[] swigValues = { NON_INTERLEAVED, INTERLEAVED };
        private static int swigNext = 0;
    }

    /**
     * Current native address; delete() sets it to 0, which makes any later delete() do nothing.
     */
    private transient long swigCPtr;

    /**
     * Decides whether delete() frees the native record. delete() clears it before the native free
     * so the record cannot be freed twice.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Address registered with the platform at construction. It is kept after delete().
     */
    private final transient long swigRegisteredCPtr;

    /**
     * The same cPtr fills swigRegisteredCPtr, so destroyNativeObject still recognizes this
     * wrapper's address after delete() has set swigCPtr to 0.
     */
    protected AudioFormat(long cPtr, boolean cMemoryOwn) {
    	this.swigCMemOwn = cMemoryOwn;
    	this.swigCPtr = cPtr;
    	this.swigRegisteredCPtr = cPtr;
    	setNativeObject(cPtr);
    }

    /**
     * A null wrapper maps to address 0, so callers can pass a missing object as a null native
     * pointer.
     */
    public static long getCPtr(AudioFormat obj) {
    	return (obj == null) ? 0 : obj.swigCPtr;
    }
   
    /**
     * Its own address, current or as registered, goes through delete(), so the ownership flag is honored and swigCPtr is
     * cleared. Any other address is freed directly, whatever this wrapper owns.
     */
    public void destroyNativeObject(long nativeObject) {
        if (swigCPtr == nativeObject || swigRegisteredCPtr == nativeObject) {
            delete();
            return;
        }
        alexaClientSDK_avsCommon_utilsJNI.delete_AudioFormat(nativeObject);
    }

    /**
     * Being synchronized makes the address check, flag clear and free one step across threads. A
     * wrapper that does not own its record only has its address cleared.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                alexaClientSDK_avsCommon_utilsJNI.delete_AudioFormat(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public void setEncoding(Encoding value) {
    	// A null value throws NullPointerException from value.swigValue() before any native call.
    	alexaClientSDK_avsCommon_utilsJNI.AudioFormat_encoding_set(swigCPtr, this, value.swigValue());
    }

    public Encoding getEncoding() {
    	// If the native field holds a code that matches no Encoding, swigToEnum throws
    	// IllegalArgumentException.
    	return Encoding.swigToEnum(alexaClientSDK_avsCommon_utilsJNI.AudioFormat_encoding_get(swigCPtr, this));
    }

    public void setEndianness(Endianness value) {
    	alexaClientSDK_avsCommon_utilsJNI.AudioFormat_endianness_set(swigCPtr, this, value.swigValue());
    }

    public Endianness getEndianness() {
    	return Endianness.swigToEnum(alexaClientSDK_avsCommon_utilsJNI.AudioFormat_endianness_get(swigCPtr, this));
    }

    public void setSampleRateHz(long value) {
    	alexaClientSDK_avsCommon_utilsJNI.AudioFormat_sampleRateHz_set(swigCPtr, this, value);
    }

    public long getSampleRateHz() {
    	return alexaClientSDK_avsCommon_utilsJNI.AudioFormat_sampleRateHz_get(swigCPtr, this);
    }

    public void setSampleSizeInBits(long value) {
    	alexaClientSDK_avsCommon_utilsJNI.AudioFormat_sampleSizeInBits_set(swigCPtr, this, value);
    }

    public long getSampleSizeInBits() {
    	return alexaClientSDK_avsCommon_utilsJNI.AudioFormat_sampleSizeInBits_get(swigCPtr, this);
    }

    public void setNumChannels(long value) {
    	alexaClientSDK_avsCommon_utilsJNI.AudioFormat_numChannels_set(swigCPtr, this, value);
    }

    public long getNumChannels() {
    	return alexaClientSDK_avsCommon_utilsJNI.AudioFormat_numChannels_get(swigCPtr, this);
    }

    public void setDataSigned(boolean value) {
    	alexaClientSDK_avsCommon_utilsJNI.AudioFormat_dataSigned_set(swigCPtr, this, value);
    }

    public boolean getDataSigned() {
    	return alexaClientSDK_avsCommon_utilsJNI.AudioFormat_dataSigned_get(swigCPtr, this);
    }

    public void setLayout(Layout value) {
    	alexaClientSDK_avsCommon_utilsJNI.AudioFormat_layout_set(swigCPtr, this, value.swigValue());
    }

    public Layout getLayout() {
    	return Layout.swigToEnum(alexaClientSDK_avsCommon_utilsJNI.AudioFormat_layout_get(swigCPtr, this));
    }           

    public AudioFormat() {
        // Allocates a fresh native record and passes true, so this wrapper owns it and delete()
        // will free it.
        this(alexaClientSDK_avsCommon_utilsJNI.new_AudioFormat(), true);
    }

}
