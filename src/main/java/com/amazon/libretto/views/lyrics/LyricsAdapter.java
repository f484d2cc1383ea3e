/*
 * Binds a list of LyricLine objects to rows, using an interlude graphic for lines whose text is
 * exactly "..." and a text row for all others. Each bind sets the row's alpha to the highlighted
 * or regular value, animated when the row is the current or previous focused line, and attaches a
 * click handler only to timed lines while clicking is enabled. The public constructor reads the
 * alpha values and animation duration from resources; the package-private one takes them directly.
 * An interlude row also runs a frame animation while highlighted, if
 * setShouldAnimateInterlude(true) was called.
 */
package com.amazon.libretto.views.lyrics;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.LyricLine;
import com.amazon.android.lyrics.api.LyricLineHighlightState;
import com.amazon.libretto.R;
import com.amazon.libretto.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the content to be displayed in the view. In particular handles the focused line being
 * highlighted.
 */
public class LyricsAdapter extends FocusableRecyclerAdapter<LyricsAdapter.LyricsViewHolder> {
    private static final String TAG = LogUtil.forClass(LyricsAdapter.class);

    private final List<LyricLine> mLyrics;
    private float mHighlightedAlpha;
    private float mRegularAlpha;
    private int mAlphaAnimationDuration;
    private boolean mShouldAnimateInterlude = false;
    private boolean mIsClickable = false;
    private LyricsAdapter.OnLineClickListener mListener;

    LyricsAdapter(ArrayList<LyricLine> lyrics, float highlightedAlpha, float regularAlpha,
                  int alphaAnimationDuration) {
        mLyrics = lyrics;
        mHighlightedAlpha = highlightedAlpha;
        mRegularAlpha = regularAlpha;
        mAlphaAnimationDuration = alphaAnimationDuration;
    }

    /**
     * Starts with zeros and then overrides them: the regular alpha comes from the alpha attribute
     * of lyrics_text_style, falling back to the lyrics_regular_alpha dimen when the style has
     * none, while the highlighted alpha is read only from its dimen.
     */
    public LyricsAdapter(ArrayList<LyricLine> lyrics, Context context) {
        this(lyrics, 0.0f, 0.0f, 0);

        TypedValue typedValue = new TypedValue();
        Resources resources = context.getResources();
        int[] attrs = new int[]{android.R.attr.alpha};
        TypedArray a = context.obtainStyledAttributes(R.style.lyrics_text_style, attrs);
        resources.getValue(R.dimen.lyrics_regular_alpha, typedValue, true);
        mRegularAlpha = a.getFloat(0, typedValue.getFloat());
        resources.getValue(R.dimen.lyrics_highlighted_alpha, typedValue, true);
        mHighlightedAlpha = typedValue.getFloat();
        // The TypedArray is recycled right after its last read; the duration that follows comes
        // from plain resources.
        a.recycle();
        mAlphaAnimationDuration = resources
                .getInteger(R.integer.lyrics_scroll_line_to_line_duration);
    }

    /**
     * @param line the line to check
     * @return true when the lyric line is valid, false otherwise
     */
    protected static boolean isValid(LyricLine line) {
        // A start or end time of -1 marks an untimed line, and such a line is never highlighted or
        // made clickable in onBindViewHolder.
        return line.getStartTime() != -1L
                && line.getEndTime() != -1L;
    }

    @Override
    public LyricsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout;
        // View types come from getItemViewType: 0 for an interlude and 1 for a text line. Any
        // other value returns null.
        switch (viewType) {
            case 0:
                layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.lyric_interlude_view_holder, parent, false);
                return new InterludeViewHolder(layout, layout.getContext());
            case 1:
                layout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.lyric_line_view_holder, parent, false);
                return new LyricLineViewHolder(layout);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(LyricsViewHolder holder, int position) {
        // Out-of-range positions are logged and skipped, so the holder keeps whatever it showed
        // before.
        if (!isPositionValid(position)) {
            Log.w(TAG, String.format("Invalid position: %d", position));
            return;
        }
        LyricLine lyricLine = mLyrics.get(position);
        holder.bind(lyricLine);
        boolean isValid = isValid(lyricLine);
        // Only the rows gaining and losing focus animate, so one fades up while the other fades
        // down; rows bound as they scroll into view snap straight to their alpha.
        boolean shouldAnimate = position == mCurrentLine.getLineNumber()
                || position == mPreviousLine.getLineNumber();
        // A row takes the current highlight state only if it is the focused position and has both
        // times. For example, focusing an untimed line at position 5 still binds it
        // NOT_HIGHLIGHTED.
        holder.setHighlighted(position == mCurrentLine.getLineNumber() && isValid ?
                mCurrentLine.getHighlightState() : LyricLineHighlightState.NOT_HIGHLIGHTED,
                shouldAnimate);
        holder.setClickable(isValid && mIsClickable);
    }

    @Override
    public int getItemCount() {
        return mLyrics.size();
    }

    @Override
    public int getItemViewType(int position) {
        String text = mLyrics.get(position).getText();
        // TextUtils.equals treats null text as unequal to "...", so a line without text becomes a
        // text row.
        return TextUtils.equals(text, "...") ? 0 : 1;
    }

    public void setShouldAnimateInterlude(boolean shouldAnimate) {
        mShouldAnimateInterlude = shouldAnimate;
        // Only the focused row is rebound, because that is the only interlude whose animation can
        // start or stop.
        notifyItemChangedHelper(getFocusedPosition());
    }

    public void setClickable(boolean clickable) {
        mIsClickable = clickable;
    }

    @Override
    public void onViewRecycled(LyricsAdapter.LyricsViewHolder lyricLineViewHolder) {
        // Cancels any running fade and resets the holder to unhighlighted, so a reused holder does
        // not carry the previous row's alpha.
        lyricLineViewHolder.onViewRecycled();
    }

    /**
     * Allows the respective listener to receive click events.
     *
     * @param listener OnLineClickListener to attach.
     */
    public void setOnLineClickListener(LyricsAdapter.OnLineClickListener listener) {
        mListener = listener;
    }

    /**
     * A direct mapping from a {@link LyricLine} to the UI element.
     */
    abstract class LyricsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected LyricLineHighlightState mHighlightState = LyricLineHighlightState.NOT_HIGHLIGHTED;
        protected boolean mAnimate;
        private View mView;
        private Animator mCurrentAnimator;

        LyricsViewHolder(View view) {
            super(view);
            mView = view;
        }

        abstract void bind(LyricLine lyricLine);

        /**
         * Sets the interior view of this class to a specified alpha value as defined by this
         * classes parent.
         *
         * @see #setHighlightedHelper()
         */
        void setHighlighted(LyricLineHighlightState highlightState, boolean animate) {
            // If the incoming and cached state is highlighted then the alpha and animation
            // state have also been cached.
            if (highlightState == LyricLineHighlightState.HIGHLIGHTED
                    && mHighlightState == LyricLineHighlightState.HIGHLIGHTED
                    && animate == mAnimate) {
                return; // Avoid updating unnecessarily the highlight state.
            }
            // Every other case reapplies the alpha, including a repeated NOT_HIGHLIGHTED; the
            // animate helpers start no animator when the view already has the target alpha.
            mHighlightState = highlightState;
            mAnimate = animate;
            setHighlightedHelper();
        }

        /**
         * Changes go to getView(), which subclasses point at the text or image child rather than
         * the row root.
         */
        void setHighlightedHelper() {
            if (mHighlightState == LyricLineHighlightState.HIGHLIGHTED) {
                if (mAnimate) {
                    animateToHighlightedAlpha(getView());
                } else {
                    getView().setAlpha(mHighlightedAlpha);
                }
            } else {
                if (mAnimate) {
                    animateToRegularAlpha(getView());
                } else {
                    getView().setAlpha(mRegularAlpha);
                }
            }
        }

        void setClickable(boolean clickable) {
            // Passing null removes the listener, so clicks on untimed lines or while clicking is
            // disabled reach no listener.
            mView.setOnClickListener(clickable ? this : null);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, not bind time, so moves made since binding are
            // reflected; NO_POSITION means the holder no longer maps to an item and the click is
            // dropped.
            int position = getAdapterPosition();
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                mListener.onLineClick(position);
            }
        }

        void onViewRecycled() {
            // Cancelling leaves the alpha wherever the animator stopped; the setHighlighted call
            // with animate false then sets the regular alpha directly.
            if (mCurrentAnimator != null && mCurrentAnimator.isStarted()) {
                mCurrentAnimator.cancel();
            }
            setHighlighted(LyricLineHighlightState.NOT_HIGHLIGHTED, false);
        }

        protected void animateToHighlightedAlpha(View view) {
            // Exact float comparison; when the view is already at the target no animator is made
            // and mCurrentAnimator keeps its previous value.
            if (view.getAlpha() != mHighlightedAlpha) {
                mCurrentAnimator = animateToAlpha(view, mHighlightedAlpha);
            }
        }

        protected void animateToRegularAlpha(View view) {
            if (view.getAlpha() != mRegularAlpha) {
                mCurrentAnimator = animateToAlpha(view, mRegularAlpha);
            }
        }

        private Animator animateToAlpha(View view, float alpha) {
            // With one value, the animator runs from the view's current alpha to the target over
            // mAlphaAnimationDuration milliseconds and starts at once.
            Animator temp = ObjectAnimator.ofFloat(view, View.ALPHA, alpha);
            temp.setDuration(mAlphaAnimationDuration);
            temp.start();
            return temp;
        }

        /**
         * @return View instance where changes to highlight properties like alpha and animation can
         * be applied
         */
        protected View getView() {
            return mView;
        }
    }

    /**
     * A decoder used to convert a {@link LyricLine} into a View displaying the lyric line as text.
     */
    class LyricLineViewHolder extends LyricsViewHolder {

        private final TextView mTextView;

        LyricLineViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.view_holder_lyrics_text);
        }

        @Override
        void bind(LyricLine lyricLine) {
            mTextView.setText(lyricLine.getText());
        }

        @Override
        protected View getView() {
            // Alpha changes go to the text child, not to the row root.
            return mTextView;
        }
    }

    /**
     * A decoder used to convert a {@link LyricLine} representing the interlude between lyrics
     * into a View displaying the interlude graphic.
     */
    class InterludeViewHolder extends LyricsViewHolder {

        private final ImageView mInterludeView;
        private final AnimationDrawable mInterludeAnimationDrawable;
        private final Drawable mDefaultInterludeDrawable;

        InterludeViewHolder(View view, Context context) {
            // Both drawables are loaded from the context for each holder; the cast means
            // ic_anim_lyrics_equalizer must be a frame animation.
            this(view, (AnimationDrawable) context.getDrawable(R.drawable.ic_anim_lyrics_equalizer),
                    context.getDrawable(R.drawable.ic_equalizer_000));
        }

        /**
         * Takes the drawables directly instead of loading them from resources.
         */
        InterludeViewHolder(View view, AnimationDrawable interludeAnimationDrawable,
                            Drawable defaultInterludeDrawable) {
            super(view);
            mInterludeView = (ImageView) view.findViewById(R.id.interlude_drawable_view);
            mInterludeAnimationDrawable = interludeAnimationDrawable;
            mDefaultInterludeDrawable = defaultInterludeDrawable;
        }

        @Override
        void bind(LyricLine lyricLine) {
            //intentional no-op since we are hardcoding the drawable to be stored in this view
        }

        @Override
        void setHighlighted(LyricLineHighlightState highlightState, boolean animate) {
            super.setHighlighted(highlightState, animate);
            // Runs after the base update so it reads the new mHighlightState, and it runs on every
            // call, even when the base skipped an unchanged highlighted state.
            updateInterludeAnimationState();
        }

        void updateInterludeAnimationState() {
            if (mShouldAnimateInterlude && mHighlightState == LyricLineHighlightState.HIGHLIGHTED) {
                mInterludeView.setBackground(mInterludeAnimationDrawable);
                // Stopping first makes start() replay from the first frame, since start() on an
                // AnimationDrawable that is already running has no effect.
                mInterludeAnimationDrawable.stop();
                mInterludeAnimationDrawable.start();
            } else {
                // Both the unhighlighted case and the case with interlude animation disabled stop
                // the frames and show the static drawable.
                mInterludeAnimationDrawable.stop();
                mInterludeView.setBackground(mDefaultInterludeDrawable);
            }
        }

        @Override
        protected View getView() {
            return mInterludeView;
        }
    }

    /**
     * Receives the adapter position of a clicked line that was bound as clickable.
     */
    public interface OnLineClickListener {
        void onLineClick(int position);
    }
}
