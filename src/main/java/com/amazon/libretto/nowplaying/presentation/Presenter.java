/*
 * Contract for a now-playing presenter: Android lifecycle callbacks, switches for the close button
 * and back navigation, and forwarding of player touches and key releases.
 */
package com.amazon.libretto.nowplaying.presentation;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface Presenter {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void enableCloseButton();

    void disableCloseButton();

    void enableGoBack();

    void disableGoBack();

    void onPlayerTouched(MotionEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}
