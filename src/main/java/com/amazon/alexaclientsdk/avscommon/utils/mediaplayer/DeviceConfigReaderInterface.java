package com.amazon.alexaclientsdk.avscommon.utils.mediaplayer;

import android.util.Log;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

import java.lang.reflect.Method;

/**
 * The java version of DeviceConfigReaderInterface class
 */
public class DeviceConfigReaderInterface extends PlatformInterface {
    /**
     * Log tag only.
     */
    private static final String TAG = DeviceConfigReaderInterface.class.getSimpleName();

    // System properties are read through reflection on this hidden Android class
    private static final String SYSTEM_PROPERTIES_GET_METHOD_NAME = "get";
    /**
     * Looked up by reflection, not by a direct reference, so the class is resolved at run time and
     * failure is caught below.
     */
    private static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";

    /**
     * Cached after the first successful lookup, so reflection is repeated only while methodGet is
     * null.
     */
    private Class systemPropertiesClass;

    private Method methodGet;

    private WeblabConfigReaderInterface weblabReader;

    static {
        NativeLibrary.load("AVSCommon_jni");
        NativeLibrary.load("MRMMediaPlayer_jni");
    }

    /**
     * DeviceConfigReaderInterface constructor
     */
    public DeviceConfigReaderInterface() {
        this(null /* weblabReader */);
    }

    /**
     * DeviceConfigReaderInterface constructor
     *
     * @param weblabReader Reader for weblab configs
     */
    public DeviceConfigReaderInterface(WeblabConfigReaderInterface weblabReader) {
        this.weblabReader = weblabReader;
        // weblabReader must be assigned before this point, because native code may call
        // getIntValue once the object exists.
        setNativeObject(nCreate());
    }

    /**
     * Destroys the native object
     */
    @Override
    public void destroyNativeObject(long cPtr) {
        // Destroys the object from getNativeObject(); cPtr is only checked for zero.
        if (cPtr != 0) {
            nDestroy(getNativeObject());
        }
    }

    /**
     * DeviceConfigReaderInterface::getIntValue
     *
     * @param name Value to fetch
     * @return long The value fetched or -1
     */
    public long getIntValue(String name) {
        Log.i(TAG, "+getIntValue: " + name);

        // If the lookup fails, methodGet stays null. The invoke below then throws, and that is
        // handled by the catch path.
        if (methodGet == null) {
            try {
                systemPropertiesClass = Class.forName(SYSTEM_PROPERTIES_CLASS_NAME);
                methodGet = systemPropertiesClass.getDeclaredMethod(SYSTEM_PROPERTIES_GET_METHOD_NAME, String.class);
            } catch (Exception e) {
                Log.e(TAG, String.format("Exception getting get method from " + SYSTEM_PROPERTIES_CLASS_NAME), e);
            }
        }

        try {
            // Parsed as base 10. An empty or non-numeric property value throws
            // NumberFormatException and takes the fallback path.
            long value = Long.parseLong((String)methodGet.invoke(null, name), 10);
            Log.i(TAG, "-getIntValue:" + value);
            /**
             * Here we get a value which is -1.  This could mean the property is set to -1.
             * Or this could mean we didn't get the value.  Lets check the fallback and if
             * we don't have a fallback we just return
             */
            if ((-1 == value) && (weblabReader != null)) {
                return weblabReader.getIntValueForTreatment();
            }
            return value;
        } catch (Exception e) {
            // Any failure here, including an unset property, lands in this branch.
            Log.d(TAG, String.format("Unable to fetch system property %s, it is likely not set", name));
            if (weblabReader != null) {
                return weblabReader.getIntValueForTreatment();
            }
            return -1;
        }
    }

    private native long nCreate();
    private native void nDestroy(long cPtr);
}
