/*
 * Reads Android system properties by loading the platform's android.os.SystemProperties class
 * through reflection and calling its one-argument get method with the requested name. It is the
 * default provider behind Properties, and any failure in the lookup or the call is logged and
 * turns into a null result, which Properties treats as an absent value.
 */
package com.amazon.alexamediaplayer.v2factory.util;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Utility class to provide system property retrieval.
 */
final class SystemPropertiesUtil implements Properties.PropertyProvider {
    private static final String TAG = SystemPropertiesUtil.class.getSimpleName();
    private static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";
    private static final String SYSTEM_PROPERTIES_GET_METHOD_NAME = "get";

    /* (non-Javadoc)
     * @see com.amazon.alexamediaplayer.v2factory.util.Properties.PropertyProvider#get(java.lang.String)
     */
    @Override
    public String get(String name) {
        // Starts as null so that an exception at any step below leaves null as the returned value.
        String result = null;
        try {
            Class<?> systemPropertiesClass =
                    Class.forName(SYSTEM_PROPERTIES_CLASS_NAME);
            Method getMethod = systemPropertiesClass
                    .getDeclaredMethod(SYSTEM_PROPERTIES_GET_METHOD_NAME, String.class);
            // The get method is static, so invoke takes null as its receiver.
            result = (String)getMethod.invoke(null, name);
        } catch (Exception e) {
            Log.e(TAG, String.format("Exception fetching system property %s", name), e);
        }
        return result;
    }
}
