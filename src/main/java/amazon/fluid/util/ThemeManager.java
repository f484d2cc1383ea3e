package amazon.fluid.util;

import amazon.fluid.alexa.R;

import android.app.UiModeManager;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Monitors night mode state changes and handles announcing recommended theme changes.
 */

public class ThemeManager {

    /**
     * Changes to this setting are observed to notify listeners that the recommended theme may have
     * changed.
     */
    final static Uri URI_NIGHT_MODE = Settings.Secure.getUriFor("ui_night_mode");

    private final WeakReference<Context> mContextRef;
    private Set<OnRecommendedThemeChangedListener> mListeners;

    private static final int THEME_DARK_RES_ID = R.style.Theme_Fluid_Dark;
    private static final int THEME_BACKGROUNDS_RES_ID = R.style.Theme_Fluid_Backgrounds;

    private static final String TAG = ThemeManager.class.getName();

    /**
     * Callbacks are posted to the main looper, so listeners are notified on the UI thread.
     */
    private final ContentObserver mSettingsChangedObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            dispatchRecommendedThemeChangedListener();
        }
    };

    /**
     * Get the associated night mode state.
     * @return night mode state: on, off or custom
     */
    public int getMode() {
        int mode = readModeValue();
        // Auto is never returned from here; callers see custom instead.
        if (mode == UiModeManager.MODE_NIGHT_AUTO) {
            Log.i(TAG, "Auto mode has been translated to the default theme due to deprecation.");
            // UiModeManager.MODE_NIGHT_AUTO is deprecated, show default theme instead.
            mode = UiModeManager.MODE_NIGHT_CUSTOM;
        }
        return mode;
    }

    /** Returns values as one of the following: UiModeManager.MODE_NIGHT_AUTO, MODE_NIGHT_YES,
     *  MODE_NIGHT_NO, MODE_NIGHT_CUSTOM
     *  Defaults to MODE_NIGHT_CUSTOM if the setting can't be read.
     */
    int readModeValue() {
        int mode = UiModeManager.MODE_NIGHT_CUSTOM;
        Context c = mContextRef.get();
        if (c != null) {
            // Missing setting yields custom, the same default as when the context has been
            // collected.
            mode = Settings.Secure.getInt(c.getContentResolver(),
                    "ui_night_mode", UiModeManager.MODE_NIGHT_CUSTOM);
        } else {
            // The context is held weakly, so after collection the mode falls back to custom.
            Log.i(TAG, "Unable to read ui_night_mode defaulting to 3");
        }
        return mode;
    }

    /**
     * Returns appropriate theme based on night mode state.
     * @return theme id
     */
    public int getRecommendedTheme() {
        int mode = getMode();
        switch(mode){
            case UiModeManager.MODE_NIGHT_YES:
                return THEME_DARK_RES_ID;
            // Custom, including translated auto and unreadable settings, maps to the backgrounds
            // theme.
            case UiModeManager.MODE_NIGHT_CUSTOM:
                return THEME_BACKGROUNDS_RES_ID;
            case UiModeManager.MODE_NIGHT_NO:
                return R.style.Theme_Fluid_Light;
            // MODE_NIGHT_AUTO is translated by getMode() and falls back to the backgrounds theme.
            case UiModeManager.MODE_NIGHT_AUTO:
            // Any unknown value also gets the backgrounds theme, so a valid theme id is always
            // returned.
            default:
                Log.e(TAG, "Invalid night mode state: " + mode);
                return THEME_BACKGROUNDS_RES_ID;
        }
    }

    /**
     * Constructor
      * @param context - Fluid Application Context
     */
    public ThemeManager(Context context) {
        // A weak reference so this manager does not keep the context alive.
        mContextRef = new WeakReference<>(context);
        mListeners = new HashSet<>();
    }

    /**
     * ThemeManager clients register here
     */
    public interface OnRecommendedThemeChangedListener {
        void onRecommendedThemeChanged();
    }

    /**
     * Notify client of night mode changes.
     */
    synchronized void dispatchRecommendedThemeChangedListener() {
        for (OnRecommendedThemeChangedListener l : mListeners) {
            l.onRecommendedThemeChanged();
        }
    }
}
