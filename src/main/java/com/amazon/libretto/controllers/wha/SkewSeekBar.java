/*
 * Debounces a skew slider. Each progress change cancels the pending update, records the value and
 * reposts the update 200 ms later on the main looper. Once the slider rests that long, the update
 * resets the key step, broadcasts the value under a permission and persists it to private
 * preferences. Between the first change and that moment, key presses move by 5 rather than 1, so
 * held keys travel faster. setupSeekBar, reached through initView, must run before changes or
 * refreshSliderProgress take effect, because the seek bar field starts null.
 */
package com.amazon.libretto.controllers.wha;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.amazon.libretto.R;
import com.amazon.libretto.common.LogUtil;

/** Encapsulates adjustments to Wha skew slider. */
public class SkewSeekBar {

  private static final String TAG = LogUtil.forClass(SkewSeekBar.class);

  /**
   * True from the first change of a burst until the debounced update runs; while true, key presses
   * step by 5.
   */
  private boolean isInLongPress = false;

  private SeekBarHint seekBar;

  private final HandlerWrapper handlerWrapper;

  private final Context context;

  private final SharedPreferences sharedPreference;

  private int currentSkewValue;

  /**
   * Runs only after 200 ms with no further change, because each change removes and reposts it; for
   * example, changes at 0, 150 and 300 ms yield a single run at 500 ms with the last value.
   */
  private final Runnable updateSkewRunnable = new Runnable() {
    @Override
    public void run() {
      endLongPressMode();
      notifyWha(currentSkewValue);
      save(currentSkewValue);
    }
  };

  private final Intent skewUpdateIntent;

  private final SeekBar.OnSeekBarChangeListener seekBarChangeListener =
      new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress,
        final boolean fromUser) {
      // Cancelling before reposting keeps at most one update pending.
      handlerWrapper.removeCallbacks(updateSkewRunnable);
      currentSkewValue = progress;
      Log.i(TAG, "Updated skew value: " + currentSkewValue);
      if (!isInLongPress) {
        startLongPressMode();
      }
      handlerWrapper.postDelayed(updateSkewRunnable, 200);
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
      Log.i(TAG, "onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
      Log.i(TAG, "onStopTrackingTouch");
    }
  };

  private static final String SKEW_SHARED_PREFERENCE_NAME = "WhaSkewSharedPreference";

  private static final String SAVED_SKEW_MS = "skewMs";
  private static final String SKEW_MS_HDMI_UPDATE_ACTION =
      "com.amazon.whad.action.SKEW_MS_HDMI_UPDATE";

  /**
   * Constructs a new SkewSeekBar; skew updates are posted on the main looper.
   *
   * @param context the context used for preferences and broadcasts.
   */
  public SkewSeekBar(final Context context) {
    this.context = context;
    this.sharedPreference =
        this.context.getSharedPreferences(SKEW_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    // One intent is reused for every broadcast, and notifyWha overwrites its extra each time.
    this.skewUpdateIntent = new Intent(SKEW_MS_HDMI_UPDATE_ACTION);
    this.handlerWrapper =
        new HandlerWrapper(new Handler(Looper.getMainLooper()));
  }

  /**
   * Initializes the skew seek bar view and updates it.
   * @param controllerView the root view container holding seek bar view.
   * @param keyListener the key press listener to change skew value.
   */
  public void initView(final ViewGroup controllerView, final View.OnKeyListener keyListener) {
    Log.i(TAG, "Initializing seek bar");
    setupSeekBar(controllerView.findViewById(R.id.wha_skew_sync_seekBar), keyListener);
  }

  void setupSeekBar(final SeekBarHint seekBar, final View.OnKeyListener keyListener) {
    // Loads the persisted value, or 0 if none was saved, before attaching the listener;
    // refreshSliderProgress then pushes that value into the view.
    this.currentSkewValue = getCurrentSkewValue();
    seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    if (keyListener != null) {
      seekBar.setOnKeyListener(keyListener);
    }
    this.seekBar = seekBar;
    // Starts at step 1; the first progress change raises it to 5 until the debounce fires.
    this.seekBar.setKeyProgressIncrement(1);
    refreshSliderProgress();
  }

  private void save(final int skewMs) {
    Log.i(TAG, "persisting the wha skew value: " + skewMs);
    sharedPreference.edit()
        .putInt(SAVED_SKEW_MS, skewMs).apply();
  }

  private int getCurrentSkewValue() {
    final int skewMs = sharedPreference.getInt(SAVED_SKEW_MS, 0);
    Log.i(TAG, "retrieving persisted wha skew value: " + skewMs);
    return skewMs;
  }

  public void refreshSliderProgress() {
    if (seekBar != null) {
      seekBar.setProgress(currentSkewValue);
    }
  }

  public SeekBar getSeekBar() {
    return seekBar;
  }

  private void notifyWha(final int skewMs) {
    Log.i(TAG, "Notify WHA Skew is updated to " + skewMs);
    skewUpdateIntent.putExtra(SAVED_SKEW_MS, skewMs);
    // Only receivers holding the named permission get this broadcast.
    context.sendBroadcast(skewUpdateIntent,  "com.amazon.whas.API_COMMUNICATION");
  }

  private void startLongPressMode() {
    isInLongPress = true;
    Log.v(TAG, "WHA skew slider long press mode started");
    seekBar.setKeyProgressIncrement(5);
  }

  private void endLongPressMode() {
    isInLongPress = false;
    Log.v(TAG, "WHA skew slider Long press mode ended");
    seekBar.setKeyProgressIncrement(1);
  }
}
