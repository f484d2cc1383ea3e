package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * Image view that mirrors the speech states into its drawable state and paints an overlay
 * Drawable, fully transparent by default, over its content.
 */
public class SpeechStatesImageView extends ImageView implements SpeechStates {

    private static final String TAG = "SpeechStatesImageView";

    private static final int OVERLAY_DRAWABLE_DEFAULT_ID = R.drawable.f_speech_states_image_view_overlay;

    private Drawable mOverlayDrawable;
    private SpeechStatesInternal mSpeechStatesInternal;

    public SpeechStatesImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * The null check keeps a helper created earlier by onCreateDrawableState during super
     * construction.
     */
    private void init(Context context) {
        if (mSpeechStatesInternal == null) {
            mSpeechStatesInternal = new SpeechStatesInternal(this);
        }

        try {
            // A missing overlay resource is logged rather than thrown, which leaves the overlay
            // null and makes every null check below skip the overlay.
            setOverlayDrawable(context.getDrawable(OVERLAY_DRAWABLE_DEFAULT_ID));
        } catch (Resources.NotFoundException e) {
            Log.wtf(TAG, "Overlay Drawable resource not found.");
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The super constructor can call this before init() runs, so the helper is created lazily
        // here as well as in init().
        if (mSpeechStatesInternal == null) {
            mSpeechStatesInternal = new SpeechStatesInternal(this);
        }

        // Reserve one extra slot per active speech state so merging into the returned array has
        // room for each one.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + mSpeechStatesInternal.numStates());
        return mSpeechStatesInternal.mergeDrawableStates(drawableState);
    }

    /**
     * Drawable displayed on top of the content, with an opacity determined by the alpha channel.
     * Set to 100% transparent by default
     */
    public void setOverlayDrawable(Drawable drawable) {
        mOverlayDrawable = drawable;

        if (drawable != null) {
            if (drawable.isStateful()) {
                // Without the callback, verifyDrawable is never asked about the overlay, so its
                // invalidations would not redraw this view.
                drawable.setCallback(this); // need callbacks for calling verifyDrawable
                drawable.setState(getDrawableState());
            }
            drawable.setAlpha(0);  // default to wholly transparent

            // Bounds use the current size, which is 0 x 0 before layout; onMeasure and
            // onSizeChanged set the real size later.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            invalidate();
        }
    }

    /**
     * Sets the alpha of the overlay Drawable to a float in the range 0.0 - 1.0
     *
     * @param alpha opacity to set the {@link Drawable} to
     */
    public void setOverlayAlpha(float alpha) {
        // Maps 0.0-1.0 to 0-255, e.g. 0.5 gives round(127.5) = 128. Throws if the overlay is null
        // because the resource was missing.
        mOverlayDrawable.setAlpha(Math.round(alpha * 255));
    }

    /**
     * Returns the alpha of the overlay {@link Drawable} in the range 0.0 - 1.0
     *
     * @return a float with value 0.0 - 1.0 representing the alpha value
     */
    public float getOverlayAlpha() {
        // Round trip is lossy: 128 reads back as about 0.502, not 0.5.
        return mOverlayDrawable.getAlpha() / 255f;
    }

    /**
     * Accepts the overlay Drawable as one of this view's drawables
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return (who == mOverlayDrawable) || super.verifyDrawable(who);
    }

    /**
     * Sets {@link Drawable} state each time the state changes
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (mOverlayDrawable != null && mOverlayDrawable.isStateful())
            mOverlayDrawable.setState(getDrawableState());
    }

    /**
     * Jumps the overlay Drawable to its current state, skipping any running transition
     */
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mOverlayDrawable != null && mOverlayDrawable.isStateful())
            mOverlayDrawable.jumpToCurrentState();
    }

    /**
     * When the bounds have settled, set the overlay Drawable bounds to the view bounds
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getWidth and getHeight still hold the last layout size here, not the size just measured;
        // onSizeChanged applies the final size.
        if (mOverlayDrawable != null)
            mOverlayDrawable.setBounds(0, 0, getWidth(), getHeight());
    }

    /**
     * Anytime the finalized bounds change, update them in the Drawable
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mOverlayDrawable != null) {
            mOverlayDrawable.setBounds(0, 0, w, h);
            invalidate(); // draw animation in new position
        }
    }

    /**
     * Draw overlay Drawable onto canvas after super.draw(Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        // Drawing after super keeps the overlay on top of the image.
        super.draw(canvas);

        if (mOverlayDrawable != null)
            mOverlayDrawable.draw(canvas);
    }

    // SpeechStates APIs BEGIN:
    public void setKaraoke(boolean isKaraoke) {
        this.mSpeechStatesInternal.setKaraoke(isKaraoke);
    }

    public void setKaraokeInactive(boolean isKaraokeInactive) {
        this.mSpeechStatesInternal.setKaraokeInactive(isKaraokeInactive);
    }

    public void setUnavailable(boolean isUnavailable) {
        this.mSpeechStatesInternal.setUnavailable(isUnavailable);
    }

    @Override
    public void stateChanged() {
        // Rebuilds the drawable state, which calls onCreateDrawableState again and merges in the
        // new speech states.
        refreshDrawableState();
    }

    @Override
    public int[] mergeStates(int[] source, int[] extra) {
        return mergeDrawableStates(source, extra);
    }

    // SpeechStates APIs END
}
