/*
 * Reads an Android raw resource by id and returns its entire content decoded as UTF-8 text.
 */
package com.amazon.libretto.common;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Helper class for getting raw resources.
 */
public class RawResourceProvider {

  private static final String TAG = LogUtil.forClass(RawResourceProvider.class);

  public String fromId(int rawId, Context context) {
    try (final InputStream is = context.getResources().openRawResource(rawId)) {
      return CharStreams.toString(new InputStreamReader(is, Charsets.UTF_8));
    } catch (IOException e) {
      // The stream is closed by try-with-resources before either return; an IOException is logged
      // and yields null, which callers must handle.
      Log.e(TAG, "Couldn't open file " + rawId, e);
      return null;
    }
  }
}
