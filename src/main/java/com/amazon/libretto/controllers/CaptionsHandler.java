/*
 * Shows media captions in a TextView and keeps the view matched to the system caption preferences
 * read from CaptioningManager. onStartListeningEvents registers one preference listener and
 * applies the current settings, and onStopListeningEvents removes it, so the two are meant to be
 * called in pairs. Each caption update joins the captions' text and then reapplies visibility,
 * font size and style. Turning captions on or off in system settings also posts a sticky
 * ClosedCaptionsToggleEvent.
 */
package com.amazon.libretto.controllers;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.widget.TextView;

import com.amazon.alexamediaplayer.caption.Caption;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.event.playback.ClosedCaptionsToggleEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Controller for presenting Captions
 */
public class CaptionsHandler {
    private final static String TAG = LogUtil.forClass(CaptionsHandler.class);

    /**
     * View which shows the captions to the user
     */
    private TextView mCaptionsView;

    /**
     * Caption manager to query for the user's preferences for captions
     */
    private CaptioningManager mCaptioningManager;

    /**
     * Listener for changes of preference.
     */
    private CaptioningManager.CaptioningChangeListener mCaptionPreferenceChangeListener;

    /**
     * Reference to the event bus
     */
    private EventBus mEventBus = EventBus.getDefault();


    /**
     * The system service may be null, in which case starting to listen and invalidating the view
     * do nothing.
     */
    public CaptionsHandler(final Context context, final TextView captionsView) {
        mCaptioningManager = (CaptioningManager) context
                .getSystemService(Context.CAPTIONING_SERVICE);
        mCaptionsView = captionsView;
    }

    public void onStartListeningEvents() {
        // The listener null check means repeated start calls register only once.
        if (mCaptioningManager != null && mCaptionPreferenceChangeListener == null) {
            mCaptionPreferenceChangeListener = new CaptionPreferenceListener();
            mCaptioningManager.addCaptioningChangeListener(mCaptionPreferenceChangeListener);
            // Apply the current settings at once, since the listener reports only later changes.
            invalidateCaptionsView();
        }
    }

    class CaptionPreferenceListener extends CaptioningManager.CaptioningChangeListener {
        @Override
        public void onEnabledChanged(final boolean enabled) {
            // Posted sticky so subscribers that register later still receive the latest choice
            // from settings.
            postCaptionsEvent(enabled);
            updateCaptionsVisibility(enabled);
        }

        @Override
        public void onUserStyleChanged(final CaptioningManager.CaptionStyle userStyle) {
            updateCaptionsStyle(userStyle);
        }

        @Override
        public void onFontScaleChanged(final float fontScale) {
            if(mCaptionsView != null) {
                updateCaptionsFontSize(fontScale);
            }
        }
    }

    private void postCaptionsEvent(final boolean enabled){
        Log.d(TAG, "Posting onClosedCaptionsToggleEvent from Settings. CC Enabled: " + enabled);
        mEventBus.postSticky(new ClosedCaptionsToggleEvent(enabled, true));
    }

    private void updateCaptionsStyle(final CaptioningManager.CaptionStyle captionStyle) {
        if(captionStyle != null) {
            mCaptionsView.setTextColor(getColorWithAlpha(mCaptioningManager.getUserStyle().foregroundColor));
            mCaptionsView.setBackgroundColor(getColorWithAlpha(captionStyle.backgroundColor));
            mCaptionsView.setTypeface(captionStyle.getTypeface());
        }
    }

    /**
     * Rebuilds the ARGB int from its own alpha, red, green and blue channels, so the value comes
     * back unchanged; for example 0x80FF0000 stays 0x80FF0000.
     */
    int getColorWithAlpha(final int color) {
        return Color.argb(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * For example, a scale of 1.5 gives 37.5 in setTextSize's default scaled-pixel unit.
     */
    protected void updateCaptionsFontSize(final float fontScale) {
        // Scale relative to a base text size of 25
        mCaptionsView.setTextSize(fontScale * 25);
    }

    public void onStopListeningEvents() {
        if (mCaptioningManager != null && mCaptionPreferenceChangeListener != null) {
            mCaptioningManager.removeCaptioningChangeListener(mCaptionPreferenceChangeListener);
            // Clearing the field lets a later start call register again.
            mCaptionPreferenceChangeListener = null;
        }
    }

    /**
     * Caption texts are joined with no separator and null texts are skipped; an empty list clears
     * the view.
     */
    public void onCaptionsUpdate(final List<Caption> captions) {
        final StringBuilder text = new StringBuilder();

        for (final Caption caption : captions) {
            CharSequence captionText = caption.getText();

            if (captionText != null) {
                text.append(captionText);
            }
        }
        if(mCaptionsView != null) {
            mCaptionsView.setText(text.toString());
        }
        // Preferences are reapplied after every text change.
        invalidateCaptionsView();
    }

    public void updateCaptionsVisibility(final boolean visible) {
        if(mCaptionsView != null) {
            // INVISIBLE rather than GONE keeps the view's layout space while captions are off.
            mCaptionsView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void invalidateCaptionsView() {
        if (mCaptioningManager != null) {
            updateCaptionsVisibility(mCaptioningManager.isEnabled());
            updateCaptionsFontSize(mCaptioningManager.getFontScale());
            updateCaptionsStyle(mCaptioningManager.getUserStyle());
        }
    }
}
