/*
 * A button that opens a popup holding a vertical slider for the music stream volume, and whose
 * icon shows the current level. Slider moves are converted to stream volume and applied through
 * AsyncVolumeChanger; a failed change puts the slider back at the old volume. A settings observer
 * resyncs the slider and icon when the volume changes elsewhere, but ignores changes within a
 * second of the user's own. Receiver and observer registration is tied to window attach and
 * detach, and screen-off closes the popup.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

public class VolumeButton extends ImageButton {

    private final Drawable mMuteDrawable;
    private final Drawable mLowDrawable;
    private final Drawable mMediumDrawable;
    private final Drawable mHighDrawable;
    /**
     * Popup height in pixels, 900 when the attribute is absent. It is also used to lift the popup
     * above the button.
     */
    private final int mVolumePopupHeight;

    final PopupWindow mPopup;
    private final VerticalSeekBar mVerticalSeek;

    private AccessibilityManager mAccessibilityManager;

    /**
     * Replaced each time the popup opens. Volume and progress conversions use its maximum volume.
     */
    private AsyncVolumeChanger mAsyncVolumeChanger;

    private AudioManager mAudioManager;

    private final IntentFilter mScreenFilter;
    private final ScreenReceiver mReceiver;

    private OnClickListener mSetClick;
    private OnVolumeChangedListener mOnVolumeChangedListener;
    /**
     * Anchor for showing the popup; setParentView can replace it.
     */
    private View mAnchorView = this;

    /**
     * Wall-clock milliseconds of the last slider-driven change or its reported outcome, read by
     * the settings observer's one-second guard.
     */
    private long mLastUserChange;

    private final SettingsContentObserver mSettingsContentObserver;
    private AsyncVolumeChanger.OnVolumeChangeListener mVolumeChangedListener = new AsyncVolumeChanger.OnVolumeChangeListener() {
        @Override
        public void onVolumeChangeSuccess(int newVolume) {
            mLastUserChange = System.currentTimeMillis();
        }

        @Override
        public void onVolumeChangeFailed(int failedVolume, int oldVolume) {
            // The rollback goes through setSeekBarProgress, so it does not fire the slider
            // listener and request yet another volume change.
            final int oldProgress = volumeToProgress(oldVolume);
            setSeekBarProgress(oldProgress);
            mLastUserChange = System.currentTimeMillis();
        }
    };

    private final Runnable mFocusSeekBarRunnable = new Runnable() {
        public void run() {
            mVerticalSeek.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    };

    private final OnClickListener mOnClick = new OnClickListener() {
        public void onClick(View v) {

            // The caller's click listener runs before the popup is toggled.
            if (mSetClick != null) {
                mSetClick.onClick(v);
            }

            if (mPopup.isShowing()) {
                dismiss();
            } else {
                showVolumeControl();
            }

        }
    };

    private SeekBar.OnSeekBarChangeListener mVolumeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Scales progress to stream volume, rounding down. For example, progress 50 of 100
            // with a maximum volume of 15 gives 750 / 100 = 7.
            final int volume = progress * mAsyncVolumeChanger.getMaxVolume() / seekBar.getMax();
            // Set before the async request so that the settings change it causes is treated as the
            // user's own.
            mLastUserChange = System.currentTimeMillis();
            mAsyncVolumeChanger.setVolumeAsync(volume);

            if(mOnVolumeChangedListener != null){
                mOnVolumeChangedListener.onVolumeChanged(volume);
            }

            updateVolumeIcon(volume);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // no-op
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // no-op
        }
    };

    public VolumeButton(Context context) {
        this(context, null);
    }

    public VolumeButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_volumeButtonStyle);
    }

    public VolumeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The TypedArray stays open until the popup background is read, and is recycled only after
        // that.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.f_VolumeButton, defStyle, 0);

        mMuteDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_muteDrawable);
        mLowDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_lowDrawable);
        mMediumDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_mediumDrawable);
        mHighDrawable = a.getDrawable(R.styleable.f_VolumeButton_f_highDrawable);
        mVolumePopupHeight = a.getDimensionPixelSize(R.styleable.f_VolumeButton_android_height, 900);

        // Created before updateVolumeIcon runs, because the icon thresholds need its maximum
        // volume.
        mAsyncVolumeChanger = new AsyncVolumeChanger(context, AudioManager.STREAM_MUSIC, mVolumeChangedListener);

        final View view = View.inflate(context, R.layout.f_volume_slider_popup, null);
        ((ImageView) (view.findViewById(R.id.f_volume_max_indicator))).setImageDrawable(mHighDrawable);

        ImageView mute = (ImageView) view.findViewById(R.id.f_volume_mute_indicator);
        mute.setEnabled(false);
        mute.setImageDrawable(mMuteDrawable);

        // The popup layout must contain a VerticalSeekBar with this id, or the cast fails.
        mVerticalSeek = (VerticalSeekBar) view.findViewById(R.id.volume_vertical_seekbar);
        mVerticalSeek.setOnSeekBarChangeListener(mVolumeListener);

        mPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, mVolumePopupHeight);
        mPopup.setBackgroundDrawable(a.getDrawable(R.styleable.f_VolumeButton_f_popupBackground));

        getAudioManager();
        updateVolumeIcon(getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC));

        // Installs the toggle directly on the superclass, because the override below only stores
        // an external listener.
        super.setOnClickListener(mOnClick);

        a.recycle();

        // Created here but only registered once the view is attached.
        mSettingsContentObserver = new SettingsContentObserver(new Handler());
        mAccessibilityManager =  (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        mScreenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Does not replace the internal toggle; passing null just removes the extra listener.
        mSetClick = l;
    }

    private int volumeToProgress(int volume) {
        // Truncating integer maths, so a round trip can lose a step. For example, with max 100 and
        // maximum volume 15, volume 7 becomes progress 46, and 46 converts back to volume 6.
        return (mVerticalSeek.getMax() * volume) / mAsyncVolumeChanger.getMaxVolume();
    }

    private class SettingsContentObserver extends ContentObserver {
        public SettingsContentObserver( Handler handler ) {
            super(handler);
        }

        @Override
        public void onChange( boolean selfChange ) {
            super.onChange(selfChange);
            updateUi();
        }

        @Override
        @TargetApi(16)
        public void onChange( boolean selfChange, Uri uri ) {
            super.onChange( selfChange, uri );
            updateUi();
        }

        // Skip updates within a second of the user's own volume change
        private void updateUi() {
            if(System.currentTimeMillis() - mLastUserChange > 1000){
                // An outside volume change closes an open popup before the UI is resynced.
                dismiss();
                updateUiFromService();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Catches any volume change that happened while the view was detached.
        updateUiFromService();
        // The application context is used for both register and unregister, so the pair always
        // targets the same context.
        Context context = getContext().getApplicationContext();
        if(context != null){
            context.registerReceiver(mReceiver, mScreenFilter);
            ContentResolver cr = context.getContentResolver();
            if (cr != null) {
                // Unregistering first prevents a duplicate registration if the view is attached
                // again.
                cr.unregisterContentObserver(mSettingsContentObserver);
                cr.registerContentObserver(
                        Settings.System.CONTENT_URI, true, mSettingsContentObserver);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Context context = getContext().getApplicationContext();
        if(context != null){
            // unregisterReceiver throws if this receiver is not currently registered on that
            // context.
            context.unregisterReceiver(mReceiver);
            ContentResolver cr = context.getContentResolver();
            if (cr != null) {
                cr.unregisterContentObserver(mSettingsContentObserver);
            }
        }
    }

    void updateUiFromService(){
        int volume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        // Moves the slider without triggering the listener, so syncing never writes the volume
        // back.
        setSeekBarProgress(volumeToProgress(volume));
        updateVolumeIcon(volume);
    }

    public void dismiss() {
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    private AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    private void showVolumeControl() {
        // Shows or moves the popup first, then loads the current volume into the slider.
        updateVolumePopupPosition();

        setSeekBarProgress(volumeToProgress(getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC)));
        mAsyncVolumeChanger = new AsyncVolumeChanger(
                getContext(), AudioManager.STREAM_MUSIC, mVolumeChangedListener);

        if (mAccessibilityManager.isEnabled()) {
            // Announce the seek bar to accessibility services shortly after the popup shows
            removeCallbacks(mFocusSeekBarRunnable);
            // Removing any pending runnable first means repeated opens announce only once, 200 ms
            // after the last.
            postDelayed(mFocusSeekBarRunnable, 200);
        }
    }

    /**
     * Writes screen coordinates into loc, which needs at least two elements.
     */
    protected void getVolumePopupPosition(int[] loc) {
        getLocationOnScreen(loc);

        // NOTE: The volume control needs to be laid out to get its width
        mPopup.getContentView().getRootView().measure(
                MeasureSpec.makeMeasureSpec(0x3FFFFFFF, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0x3FFFFFFF, MeasureSpec.UNSPECIFIED));

        // Set the layout params when the content sits in a FrameLayout
        if (mPopup.getContentView().getParent() instanceof FrameLayout) {
            mPopup.getContentView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

        // We center the popup horizontally compared to the volume button
        loc[0] += (getWidth() - mPopup.getContentView().getRootView().getMeasuredWidth()) / 2;
        // Moves the popup up by its full height so that it sits above the button.
        loc[1] -= mVolumePopupHeight;
    }

    private void updateVolumePopupPosition() {

        int[] location = new int[2];

        if (mPopup.isShowing()) {
            getVolumePopupPosition(location);
            // Passing -1 for width and height keeps the popup's current size.
            mPopup.update(location[0], location[1], -1, -1);
        } else {
            // Lets the popup take focus so its slider can receive DPAD keys.
            mPopup.setFocusable(true);

            // Shown at 0,0 first so the content gets a parent before the position is measured,
            // then moved into place.
            mPopup.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, 0, 0);
            getVolumePopupPosition(location);
            mPopup.update(location[0], location[1], -1, -1);
        }
    }

    void setParentView(View parent) {
        mAnchorView = parent;
    }

    void setOnVolumeChangedListener(OnVolumeChangedListener listener) {
        mOnVolumeChangedListener = listener;
    }

    private void updateVolumeIcon(int volume) {

        // For example, with a maximum volume of 15 the interval is 5: 0 shows mute, 1 to 4 low, 5
        // to 9 medium, and 10 or more high. With a maximum below 3 the interval is 0, so any
        // nonzero volume shows high.
        final int interval = mAsyncVolumeChanger.getMaxVolume() / 3;

        if (volume == 0) {
            setImageDrawable(mMuteDrawable);
        } else if (volume < interval) {
            setImageDrawable(mLowDrawable);
        } else if (volume < interval * 2) {
            setImageDrawable(mMediumDrawable);
        } else {
            setImageDrawable(mHighDrawable);
        }
    }

    private void setSeekBarProgress(int progress) {
        // The listener is detached around the update, so programmatic moves neither set the volume
        // nor touch mLastUserChange.
        mVerticalSeek.setOnSeekBarChangeListener(null);
        mVerticalSeek.setProgress(progress);
        mVerticalSeek.setOnSeekBarChangeListener(mVolumeListener);
    }

    interface OnVolumeChangedListener {
        /**
         * Called with the converted stream volume on every slider change.
         */
        void onVolumeChanged(int newVolume);
    }

    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if(mPopup.isShowing()){
                    dismiss();
                }
            }
        }
    }
}
