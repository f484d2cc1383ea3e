package com.google.android.exoplayer.ext.log;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Utilities for reading {@code android.os.SystemProperties}.
 */
final class SystemPropertiesUtil {

  private static final String TAG = LogUtil.tagFor(SystemPropertiesUtil.class);

  private SystemPropertiesUtil() { }

  /**
   * Fetches the Boolean value of the named system property.
   *
   * @param key The system property name.
   * @param defaultValue The value to use if the property is missing or empty.
   * @return The value, or {@code defaultValue} if the property is missing or empty.
   */
  public static Boolean getBoolean(String key, boolean defaultValue) {
    String value = get(key);
    // parseBoolean yields true only for "true", ignoring case. Any other non-empty value gives
    // false, not defaultValue.
    return !TextUtils.isEmpty(value) ? Boolean.parseBoolean(value) : defaultValue;
  }

  /**
   * Fetches the value of a system property.
   *
   * @param key The name of the property.
   * @return The value, or {@code null} if it could not be read.
   */
  public static String get(String key) {
    try {
      // SystemProperties is not public API, so it is accessed via reflection.
      Class<?> systemProperties = Class.forName("android.os.SystemProperties");
      Method get = systemProperties.getDeclaredMethod("get", String.class);
      return (String) get.invoke(null, key);
    } catch (Exception e) {
      // Any failure is logged and returns null, so getBoolean falls back to its default.
      Log.e(TAG, String.format("Exception fetching system property %s", key), e);
    }
    return null;
  }

}
