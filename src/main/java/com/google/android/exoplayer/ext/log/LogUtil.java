package com.google.android.exoplayer.ext.log;

/**
 * Utilities for logging.
 */
public final class LogUtil {

  /**
   * Returns a tag for use with {@link android.util.Log} methods.
   *
   * @param clazz The caller's class.
   * @return A tag for use with logging, including the name of the class.
   */
  public static String tagFor(Class clazz) {
    // The shared prefix lets all extension log output be filtered together.
    return "ExoExt:" + clazz.getSimpleName();
  }

}
