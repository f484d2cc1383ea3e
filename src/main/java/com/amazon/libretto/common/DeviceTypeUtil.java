/*
 * Answers device-class questions from Android resources, the configuration's uiMode and the build
 * model. Each context-taking check returns false for a null context instead of throwing;
 * getDeviceType needs no context and maps Build.MODEL to a screen shape.
 */
package com.amazon.libretto.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.amazon.libretto.R;

public class DeviceTypeUtil {
  // Some of the devices have rectangular screen while some have circular screen.
  // The screen shape is derived from the device model.
  private static final String AUDIBLE_DEVICE = "AEORK";
  private static final String PRIMROSE = "AEOCH";
  private static final String PRIMROSE_CN = "AEOCN";

  public enum DeviceType {
      RECT,
      ROUND,
      SMALL_RECT
  }

  /**
   * @return true if this is a Rook device.
   */
  public static boolean isRookDevice(final Context context) {
    return context != null && context.getResources().getBoolean(R.bool.is_rook);
  }

  /**
   * {@see Configuration#UI_MODE_TYPE_DESK}
   */
  public static boolean isDeskDevice(final Context context) {
      // UI_MODE_TYPE_MASK keeps only the type bits, so night-mode bits in uiMode don't affect the
      // equality with the desk type.
      return context != null &&
              (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK;
  }

  public static boolean isUpNextSupported(final Context context) {
      return context != null &&
              context.getResources().getBoolean(R.bool.is_upnext_supported);
  }

  /**
   * {@see Configuration#UI_MODE_TYPE_NORMAL}
   */
  public static boolean isTablet(final Context context) {
      // The mask here is UI_MODE_TYPE_NORMAL itself, so the result is true whenever that one bit
      // is set in uiMode.
      return context != null &&
              (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_NORMAL) == Configuration.UI_MODE_TYPE_NORMAL;
  }

  public static DeviceType getDeviceType(){
    String deviceModel = Build.MODEL;
    // This is an exact, case-sensitive match on the model string; any model not listed falls
    // through to RECT.
    switch (deviceModel) {
        case PRIMROSE_CN:
        case PRIMROSE:
            return DeviceType.SMALL_RECT;
        case AUDIBLE_DEVICE:
            return DeviceType.ROUND;
        default:
            return DeviceType.RECT;
    }
  }
}
