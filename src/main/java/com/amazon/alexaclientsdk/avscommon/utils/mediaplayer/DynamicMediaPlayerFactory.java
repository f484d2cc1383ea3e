/*
 * Builds a native media player factory from the native handles of a metric recorder, a factory
 * creator and a device config reader, then wraps the returned pointer as a
 * MediaPlayerFactoryInterface. The wrapper does not own the pointer, so the inherited delete never
 * frees it. The native object is released instead through the overridden destroyNativeObject,
 * which calls nDestroy. The static block loads the two JNI libraries before create or nDestroy can
 * run.
 */
package com.amazon.alexaclientsdk.avscommon.utils.mediaplayer;

import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.internal.NativeLibrary;

public class DynamicMediaPlayerFactory extends MediaPlayerFactoryInterface {
    private final static String TAG = DynamicMediaPlayerFactory.class.getSimpleName();

    static {
        NativeLibrary.load("AVSCommon_jni");
        NativeLibrary.load("MRMMediaPlayer_jni");
    }

    protected DynamicMediaPlayerFactory(long cPtr) {
        // Passing false means MediaPlayerFactoryInterface.delete only zeroes its pointer, and
        // freeing is left to nDestroy.
        super(cPtr, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroyNativeObject(long cPtr) {
        // This override replaces the base class's pointer-matching logic. A nonzero argument only
        // triggers destruction, and the pointer actually freed is the stored getNativeObject
        // value.
        if (cPtr != 0) {
            nDestroy(getNativeObject());
        }
    }

    /**
     * Creates a DynamicMediaPlayerFactory.
     *
     * @param metricRecorder The metric recorder
     * @param factoryCreator The factory creator
     * @param deviceConfig The device config reader
     * @return A DynamicMediaPlayerFactory wrapping the native object.
     */
    public static DynamicMediaPlayerFactory create(
            MetricRecorderInterface metricRecorder,
            FactoryCreatorInterface factoryCreator,
            DeviceConfigReaderInterface deviceConfig) {
        // Only the metric recorder is optional and becomes 0 when null. A null factoryCreator or
        // deviceConfig throws a NullPointerException before any native call.
        long cPtr = nCreate(
                metricRecorder != null ? metricRecorder.getNativeObject() : 0,
                factoryCreator.getNativeObject(),
                deviceConfig.getNativeObject());
        // The result of nCreate is wrapped without a zero check, so a failed native creation
        // yields a wrapper holding 0.
        return new DynamicMediaPlayerFactory(cPtr);
    }

    private static native long nCreate(long javaAriaMetricRecorderPtr,
                                       long javaAriaFactoryCreatorPtr,
                                       long jDeviceConfigReaderPtr);

    private native void nDestroy(long cPtr);
}
