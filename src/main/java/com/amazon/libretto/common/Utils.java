package com.amazon.libretto.common;

import java.util.Calendar;

public class Utils {

  public static boolean isDaytime() {
    Calendar calendar = Calendar.getInstance();
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    // 24hour-clock - roughly sunrise/sunset times. these don't take seasons into account
    return hour > 6 && hour < 20;
  }
}
