package com.amazon.libretto.common;

import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class LogUtil {
  /**
   * Returns a logger tag name used for logging.
   *
   * @deprecated use {@link com.amazon.libretto.common.LogUtil#loggerForClass(Class)} instead.
   */
  @Deprecated
  public static String forClass(Class<?> clazz) {
    // Yields tags such as "Bishop.MusicControls".
    return "Bishop." + clazz.getSimpleName();
  }

  /**
   * Return a logger for use in logging class specific log messages.
   *
   * @param clazz The class for which the logger will be used.
   * @return a NiceLogger instance for use in logging class specific log messages.
   */
  public static NiceLogger loggerForClass(final Class clazz) {
    return NiceLogger.forClass("Bishop", clazz);
  }

  /**
   * Redact log terms (ex: url).
   *
   * @param term object to redact.
   * @return a placeholder shown in place of the term
   */
  @Deprecated
  public static String redact(Object term) {
    // Always returns the same placeholder and ignores the argument.
    return "[REDACTED]";
  }
}
